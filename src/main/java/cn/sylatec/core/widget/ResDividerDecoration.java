package cn.sylatec.core.widget;

import android.content.Context;

/**
 * A list divider drawn from a drawable resource; see DividerItemDecoration.
 */
public class ResDividerDecoration extends DividerItemDecoration {

    public ResDividerDecoration(Context context, int drawableRes, int orientation) {
        super(context, drawableRes, orientation);
    }
}
