/*
 * ViewPager that drops any IllegalArgumentException thrown while intercepting touches and reports
 * the touch as not intercepted. When swipeLocked is true, the pager neither intercepts nor handles
 * touches, so swiping between pages stops.
 */
package cn.sylatec.idxyer.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
    private boolean swipeLocked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.swipeLocked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // Returning false lets the touch go on to the child views instead of ending the
                // gesture with an exception.
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.swipeLocked) {
            return super.onTouchEvent(event);
        }
        return false;
    }
}
