/*
 * Feeds UserPublishActivity's ViewPager two UserPublishFragment pages. Position 0 gets type 1 and
 * any other position type 2, and the titles array sets both the count and the tab labels.
 * FragmentPagerAdapter can reuse an existing fragment instead of calling getItem, so
 * instantiateItem and destroyItem keep a position-to-fragment map of live pages. getFragment reads
 * that map so the activity can reach them.
 */
package cn.sylatec.idxyer.user.biz.publish;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class UserPublishPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private SparseArray<Fragment> fragments;

    public UserPublishPagerAdapter(FragmentManager fm) {
        super(fm);
        titles = new String[]{"主帖", "回帖"};
        // getCount reads titles, so titles must be assigned first; here the capacity comes out as
        // 2.
        fragments = new SparseArray<>(getCount());
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // A fresh fragment is made per call; the type in its arguments, not this adapter,
            // decides posts versus replies.
            return UserPublishFragment.newInstance(1);
        } else {
            return UserPublishFragment.newInstance(2);
        }
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns either an existing fragment or one from getItem; recording it here covers
        // both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removing the entry makes getFragment return null for a page whose fragment was
        // destroyed.
        fragments.remove(position);
    }

    public Fragment getFragment(int position) {
        try {
            // SparseArray.get returns null for a position with no stored fragment, so callers must
            // check for null.
            return fragments.get(position);
        } catch (Exception e) {
            return null;
        }
    }
}
