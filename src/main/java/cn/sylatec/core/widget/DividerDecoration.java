package cn.sylatec.core.widget;

import android.content.Context;

/**
 * The list divider under the name older screens use; see DividerItemDecoration.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public DividerDecoration(Context context, int orientation, int startMargin, int endMargin) {
        super(context, orientation, startMargin, endMargin);
    }

    public DividerDecoration(Context context, int drawableRes, int orientation) {
        super(context, drawableRes, orientation);
    }
}
