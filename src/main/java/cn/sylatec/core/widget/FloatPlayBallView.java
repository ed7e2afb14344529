/*
 * FrameLayout wrapper for float_play_ball_layout: every constructor chains to the three-argument
 * one, which inflates the layout with no parent and adds it as the single child with default
 * layout params.
 */
package cn.sylatec.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.sylatec.core.R;

public class FloatPlayBallView extends FrameLayout {
    public FloatPlayBallView(Context context) {
        this(context,null);
    }

    public FloatPlayBallView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FloatPlayBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        View vi = LayoutInflater.from(getContext()).inflate(R.layout.float_play_ball_layout, null);
        addView(vi);
    }

}
