package layout

import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/** 单列楼层 */
open class LinearHelper : LinearLayoutHelper()
