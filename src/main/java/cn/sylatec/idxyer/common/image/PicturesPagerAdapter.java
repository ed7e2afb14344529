package cn.sylatec.idxyer.common.image;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * PictureViewsActivity's pages: one PicturesDetailFragment for each picture address.
 */
public class PicturesPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> urls;

    public PicturesPagerAdapter(FragmentManager fm, List<String> urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        return PicturesDetailFragment.newInstance(urls.get(position));
    }

    @Override
    public int getCount() {
        return urls.size();
    }
}
