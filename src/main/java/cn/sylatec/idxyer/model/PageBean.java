/*
 * Paging state for list requests: current page number, total pages, page size and an item count.
 * getNextPageBean and getLastPageBean copy a PageBean and move the copy one page, leaving the
 * original untouched, and BaseState carries one per response.
 */
package cn.sylatec.idxyer.model;

import java.io.Serializable;

public class PageBean implements Serializable {

    private static final long serialVersionUID = -1852030944484894502L;

    private int current;

    private int count;

    private int total;

    private int size;

    /**
     * Defaults to page 1 of 1 with 20 items per page, and count stays 0.
     */
    public PageBean() {
        current = 1;
        total = 1;
        size = 20;
    }

    public PageBean(int current) {
        this.current = current;
        total = 1;
        size = 20;
    }

    public PageBean(int current, int total, int size) {
        this.current = current;
        this.total = total;
        this.size = size;
    }

    /**
     * Copies current, total and size but not count, which stays 0 in the copy.
     */
    public PageBean(PageBean pageBean) {
        current = pageBean.getCurrent();
        total = pageBean.getTotal();
        size = pageBean.getSize();
    }

    public boolean isFirstPage() {
        return current <= 1;
    }

    public boolean isLastPage() {
        // A total of 0 or less never counts as the last page.
        return total > 0 && current >= total;
    }

    public int getNextPage() {
        // Advances while current is at most total, so it can pass total by one: with current 3 and
        // total 3 it returns 4.
        if (current <= total) {
            current++;
        }
        return current;
    }

    public int getLastPage() {
        // Steps back while current is at least 1, so from page 1 it returns 0.
        if (current >= 1) {
            current--;
        }
        return current;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPageBean(PageBean pageBean) {
        total = pageBean.getTotal();
        size = pageBean.getSize();
        current = pageBean.getCurrent();
    }

    public static PageBean getNextPageBean(PageBean pageBean) {
        PageBean nextPageBean = new PageBean(pageBean);
        nextPageBean.getNextPage();
        return nextPageBean;
    }

    public static PageBean getLastPageBean(PageBean pageBean) {
        PageBean lastPageBean = new PageBean(pageBean);
        lastPageBean.getLastPage();
        return lastPageBean;
    }
}
