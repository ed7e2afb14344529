/*
 * A CoverView typed to OrderGroupDetail.Grouper that adds only the three standard view
 * constructors, so it can be created in code or inflated from XML.
 */
package cn.sylatec.idxyer.openclass.biz.widget

import android.content.Context
import android.util.AttributeSet
import cn.sylatec.core.widget.coverView.CoverView
import cn.sylatec.idxyer.openclass.data.model.OrderGroupDetail

class GrouperUserView : CoverView<OrderGroupDetail.Grouper> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
