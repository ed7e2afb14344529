/*
 * Fixes the CoverView base's item type to ProfessionalUsers and adds nothing else; the three
 * constructors pass context, XML attributes and style to the base, so the view can be built in
 * code or inflated from layouts.
 */
package cn.sylatec.idxyer.widget.coverview;

import android.content.Context;
import android.util.AttributeSet;

import cn.sylatec.core.widget.coverView.CoverView;
import cn.sylatec.idxyer.board.data.model.ProfessionalUsers;

public class ProfessionalView extends CoverView<ProfessionalUsers> {

    public ProfessionalView(Context context) {
        super(context);
    }

    public ProfessionalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfessionalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
