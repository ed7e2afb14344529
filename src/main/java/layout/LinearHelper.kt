package layout

import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/** 单列楼层 */
open class LinearHelper : LinearLayoutHelper() {

    /** The space left below the floor's last item. */
    fun setExtraSpace(space: Int) {
        setMarginBottom(space)
    }
}
