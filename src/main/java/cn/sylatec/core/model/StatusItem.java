/*
 * Pairs an item of type T with a PageBean2 through plain getters and setters; neither field is set
 * on construction.
 */
package cn.sylatec.core.model;

public class StatusItem<T> {
    private T item;
    private PageBean2 pageBean;

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public PageBean2 getPageBean() {
        return pageBean;
    }

    public void setPageBean(PageBean2 pageBean) {
        this.pageBean = pageBean;
    }
}
