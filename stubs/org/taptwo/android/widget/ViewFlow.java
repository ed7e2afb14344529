// Stand-in for ViewFlow (org.taptwo.android.widget.ViewFlow): no registry serves the library.
// Pages through the views of a list Adapter side by side, one screen each, swiped horizontally;
// the paging itself is handed on to the served support ViewPager.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public class ViewFlow extends ViewPager {

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's views, starting at initialPosition. */
    public void setAdapter(Adapter adapter, int initialPosition) {
        setAdapter(new AdapterPages(adapter));
        setCurrentItem(initialPosition, false);
    }

    private class AdapterPages extends PagerAdapter {

        private final Adapter adapter;

        AdapterPages(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override public void onInvalidated() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override public int getCount() {
            return adapter.getCount();
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            View view = adapter.getView(position, null, container);
            container.addView(view);
            return view;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override public int getItemPosition(Object object) {
            // rebuilt pages after a data change
            return POSITION_NONE;
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
