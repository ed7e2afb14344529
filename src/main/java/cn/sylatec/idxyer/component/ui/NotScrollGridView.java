/*
 * A GridView measured at its full content height so all rows show without the grid scrolling.
 */
package cn.sylatec.idxyer.component.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NotScrollGridView extends GridView {
	public NotScrollGridView(Context context) {
		super(context);
	}

	public NotScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// MeasureSpec keeps the mode in the top two bits, so shifting right by 2 gives the largest
		// size that fits; AT_MOST lets the grid grow to its whole content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

}
