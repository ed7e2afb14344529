package cn.sylatec.idxyer.openclass.biz.widget.calendar.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView that the owner moves page by page: dragging by hand and flinging can each be
 * switched off, so that only the owner's scroll calls move it.
 */
public class PageRecyclerView extends RecyclerView {

    private boolean canDrag = true;
    private boolean canFling = true;

    public PageRecyclerView(Context context) {
        super(context);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCanFling(boolean canFling) {
        this.canFling = canFling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return canDrag && super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!canDrag && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return canFling && super.fling(velocityX, velocityY);
    }
}
