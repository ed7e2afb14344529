/*
 * A GridView that measures its height as large as its rows need instead of limiting it to the
 * parent's height.
 */
package cn.sylatec.medtime.openclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

  public NoScrollGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NoScrollGridView(Context context) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The AT_MOST spec replaces the parent's height limit. The value is shifted right by 2 because
    // MeasureSpec keeps the mode in the top two bits.
    int expandSpec = View.MeasureSpec.makeMeasureSpec(
        Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
