/*
 * Clips the children's drawing to a rounded rectangle the size of the layout's measured bounds.
 * The corner radius comes from the radius attribute and is 0, giving square corners, when no
 * attributes are given.
 */
package cn.sylatec.idxyer.openclass.biz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.application.R;

public class RoundCornersFrameLayout extends FrameLayout {
	private float radius;

	public RoundCornersFrameLayout(@NonNull Context context) {
		this(context, null);
	}

	public RoundCornersFrameLayout(@NonNull Context context,
								   @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundCornersFrameLayout(@NonNull Context context,
								   @Nullable AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.RoundCornersFrameLayout);
			radius = a.getDimension(R.styleable.RoundCornersFrameLayout_radius, 0);
			a.recycle();
		}
	}

	/**
	 * Clipping here affects only the children; the layout's own background is drawn earlier in
	 * draw() and keeps square corners. The path is rebuilt on every draw, so size changes are
	 * picked up.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Path p = new Path();
		RectF rectf = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		p.addRoundRect(rectf, radius, radius, Path.Direction.CW);
		// API 28 and later use the single-argument clipPath; earlier levels pass
		// Region.Op.REPLACE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			canvas.clipPath(p);
		} else {
			//noinspection deprecation
			canvas.clipPath(p, Region.Op.REPLACE);
		}
		super.dispatchDraw(canvas);
	}

}
