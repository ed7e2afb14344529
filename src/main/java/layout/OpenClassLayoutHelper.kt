package layout

import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/** 公开课首页单列楼层的布局 */
class OpenClassLayoutHelper : LinearLayoutHelper()
