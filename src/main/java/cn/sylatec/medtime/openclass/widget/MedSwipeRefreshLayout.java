/*
 * A SwipeRefreshLayout whose progress indicator uses the single color resource color_000000. Both
 * constructors set it, because the one-argument constructor delegates to the two-argument one.
 */
package cn.sylatec.medtime.openclass.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import openclass.R;

public class MedSwipeRefreshLayout extends SwipeRefreshLayout{
  public MedSwipeRefreshLayout(Context context) {
    this(context, null);
  }

  public MedSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initColorScheme();
  }

  private void initColorScheme() {
    this.setColorSchemeResources(R.color.color_000000);
  }
}
