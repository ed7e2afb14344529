/*
 * A single item of type T paired with its PageBean2 paging record. Both stay null until set.
 */
package cn.sylatec.core.model;

public class ResultItemPage2<T> {

    private T item;

    private PageBean2 pageBean;

    public ResultItemPage2() {
    }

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
