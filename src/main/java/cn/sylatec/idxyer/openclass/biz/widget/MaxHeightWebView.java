/*
 * Limits the WebView's measured height to a max_height pixel size read once in the constructor. A
 * value of 0 or an absent attribute leaves the parent's height spec untouched.
 */
package cn.sylatec.idxyer.openclass.biz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.application.R;

public class MaxHeightWebView extends WebView {
	private int maxHeight;

	public MaxHeightWebView(@NonNull Context context) {
		this(context, null);
	}

	public MaxHeightWebView(@NonNull Context context,
							@Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaxHeightWebView(@NonNull Context context,
							@Nullable AttributeSet attrs,
							int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MaxHeightWebView, 0, 0);
		maxHeight = a.getDimensionPixelSize(
				R.styleable.MaxHeightScrollView_max_height, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int finalHeightMeasureSpec = heightMeasureSpec;
		try {
			// For a positive cap the spec becomes AT_MOST maxHeight, so content taller than, say,
			// 400px is measured at no more than 400px. A failure here is printed and the original
			// spec is used.
			if (maxHeight > 0.0f) {
				finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec);
	}

}
