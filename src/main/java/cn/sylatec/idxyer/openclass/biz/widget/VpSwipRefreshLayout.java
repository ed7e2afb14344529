package cn.sylatec.idxyer.openclass.biz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout holding horizontal pagers: a drag that runs more sideways than down is left
 * to the pager instead of starting a refresh.
 */
public class VpSwipRefreshLayout extends SwipeRefreshLayout {

  private final int touchSlop;
  private float startX;
  private float startY;
  private boolean pagerDragging;

  public VpSwipRefreshLayout(Context context) {
    this(context, null);
  }

  public VpSwipRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        startX = ev.getX();
        startY = ev.getY();
        pagerDragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (pagerDragging) {
          return false;
        }
        float dx = Math.abs(ev.getX() - startX);
        float dy = Math.abs(ev.getY() - startY);
        if (dx > touchSlop && dx > dy) {
          pagerDragging = true;
          return false;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        pagerDragging = false;
        break;
      default:
        break;
    }
    return super.onInterceptTouchEvent(ev);
  }
}
