/*
 * Holds one page of academic list results: a list of AcademicItemBean entries paired with a
 * PageBean2 page descriptor, both set and read through plain accessors with no checks.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.PageBean2;
import cn.sylatec.idxyer.post.data.model.AcademicItemBean;

import java.util.List;

/**
 * desc: 学术列表实体类
 */

public class AcademicList {
    private List<AcademicItemBean> items;
    private PageBean2 pageBean;

    public List<AcademicItemBean> getItems() {
        return items;
    }

    public void setItems(List<AcademicItemBean> items) {
        this.items = items;
    }

    public PageBean2 getPageBean() {
        return pageBean;
    }

    public void setPageBean(PageBean2 pageBean) {
        this.pageBean = pageBean;
    }
}
