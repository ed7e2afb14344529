package layout

import com.alibaba.android.vlayout.layout.GridLayoutHelper

/** 网格楼层 */
class GridHelper(spanCount: Int) : GridLayoutHelper(spanCount)
