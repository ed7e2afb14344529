/*
 * Fixes the CoverView base's item type to TalentList.TalentItem and adds nothing else; the three
 * constructors pass context, XML attributes and style to the base, so it can be built in code or
 * inflated from layouts.
 */
package cn.sylatec.idxyer.widget.coverview;

import android.content.Context;
import android.util.AttributeSet;

import cn.sylatec.core.widget.coverView.CoverView;
import cn.sylatec.idxyer.user.data.model.TalentList;

public class TalentCoverView extends CoverView<TalentList.TalentItem> {
    public TalentCoverView(Context context) {
        super(context);
    }

    public TalentCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TalentCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
