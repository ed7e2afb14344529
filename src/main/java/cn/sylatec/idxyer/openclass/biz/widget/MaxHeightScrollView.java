/*
 * Reads a max_height dimension at construction and, when it is positive, measures the ScrollView's
 * height as at most that many pixels.
 */
package cn.sylatec.idxyer.openclass.biz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.application.R;

/**
 * 可指定最大高度的ScrollView
 */
public class MaxHeightScrollView extends ScrollView {
	private int maxHeight;
	
    public MaxHeightScrollView(final Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors reach this one through this(...), so every instance reads the
     * attribute. With null attrs the default of 0 leaves the height uncapped.
     */
    public MaxHeightScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray typedValue = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView, 0, 0);
        maxHeight = typedValue.getDimensionPixelSize(R.styleable.MaxHeightScrollView_max_height, 0);
        typedValue.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    	int finalHeightMeasureSpec = heightMeasureSpec;
    	// Any exception while building the spec is printed, and the caller's spec is passed on
    	// unchanged.
    	try {
			if (maxHeight > 0.0f) {
				finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec);
    }
}
