/*
 * Holds a value of type T under the name items, together with a PageBean2 paging record. Both stay
 * null until set.
 */
package cn.sylatec.core.model;

public class ResultItemsPage2<T> {

    private T items;

    private PageBean2 pageBean;


    public ResultItemsPage2() {

    }

    public T getItems() {
        return items;
    }

    public void setItems(T items) {
        this.items = items;
    }


    public PageBean2 getPageBean() {
        return pageBean;
    }

    public void setPageBean(PageBean2 pageBean) {
        this.pageBean = pageBean;
    }

}
