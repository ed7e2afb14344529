package cn.sylatec.core.model;

import java.util.List;

/**
 * 分页结果列表：{"items": [...], "pageBean": {...}}
 */
public class ResultItemsListPage<T> {

    private List<T> items;
    private PageBean2 pageBean;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public PageBean2 getPageBean() {
        return pageBean;
    }

    public void setPageBean(PageBean2 pageBean) {
        this.pageBean = pageBean;
    }
}
