package cn.sylatec.core.model;

import java.util.List;

/**
 * 分页结果列表：{"items": [...], "pageBean": {...}}
 */
public class ResultItemsListPage<T> {

    private List<T> items;
    private PageBean pageBean;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public PageBean getPageBean() {
        return pageBean;
    }

    public void setPageBean(PageBean pageBean) {
        this.pageBean = pageBean;
    }
}
