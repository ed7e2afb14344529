package cn.sylatec.idxyer.user.data.model

import cn.sylatec.core.model.PageBean2

class LiteraturesList {
    val items: java.util.ArrayList<Literatures> = arrayListOf()
    val pageBean: PageBean2 = PageBean2()
}
