/*
 * A CoverView fixed to SpecialUserBean items that adds no behaviour of its own; its three
 * constructors pass straight to the matching CoverView constructors, so it can be built from code
 * or from XML.
 */
package cn.sylatec.idxyer.subject.widget

import android.content.Context
import android.util.AttributeSet

import cn.sylatec.core.widget.coverView.CoverView
import cn.sylatec.idxyer.subject.data.model.SpecialUserBean

/**
 * 作者专栏列表
 */
class SpecialUserView : CoverView<SpecialUserBean> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
