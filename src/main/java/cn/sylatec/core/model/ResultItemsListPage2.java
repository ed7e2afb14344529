package cn.sylatec.core.model;

import java.util.List;

/**
 * 分页结果列表，另带一个条目（如楼主帖）：{"item": {...}, "items": [...], "pageBean": {...}}
 */
public class ResultItemsListPage2<T> {

    private T item;
    private List<T> items;
    private PageBean2 pageBean;

    public T getItem() {
        return item;
    }

    public List<T> getItems() {
        return items;
    }

    public PageBean2 getPageBean() {
        return pageBean;
    }
}
