/*
 * ViewPager whose swiping can be switched off with setLocked, and which treats an
 * IllegalArgumentException during touch interception as not intercepting.
 */
package cn.sylatec.library.picturetool.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    private boolean locked = false;

    public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!locked) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !locked ? super.onTouchEvent(ev) : false;
	}

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
