/*
 * A serializable paging cursor with a current page, a page size and a total, where isLastPage
 * compares total against current as a page count. It defaults to page 1 of 1 with size 20. The
 * static helpers step a copy, so the bean passed in stays unchanged.
 */
package cn.sylatec.core.model;

import java.io.Serializable;

public class PageBean implements Serializable {

    private static final long serialVersionUID = -1852030944484894502L;

    public PageBean() {
        this.current = 1;
        this.total = 1;
        this.size = 20;
    }

    public PageBean(int current) {
        this.current = current;
        this.total = 1;
        this.size = 20;
    }

    public PageBean(int current, int total, int size) {
        this.current = current;
        this.total = total;
        this.size = size;
    }

    public PageBean(PageBean pageBean) {
        this.current = pageBean.getCurrent();
        this.total = pageBean.getTotal();
        this.size = pageBean.getSize();
    }

    public void clear() {
        this.current = 1;
        this.total = 1;
        this.size = 20;
    }

    public void copy(PageBean page) {
        this.current = page.getCurrent();
        this.total = page.getTotal();
        this.size = page.getSize();
    }

    public boolean isFirstPage() {
        return current <= 1;
    }

    public boolean isLastPage() {
        // A total of 0 or less never counts as last. Page 3 of 3 is last.
        return total > 0 && current >= total;
    }

    public int getNextPage() {
        // Steps forward even when current equals total, so page 3 of 3 becomes 4. Only a current
        // already above total stays put.
        if (current <= total) {
            current++;
        }

        return current;
    }

    public int getLastPage() {
        // Steps back from page 1 to 0 and stops only once current is below 1.
        if (current >= 1) {
            current--;
        }

        return current;
    }

    private int current;

    private int size;

    private int total;

    /**
     * count is not touched by the constructors, copy, setPageBean or clear, so a bean built from
     * another starts with count 0.
     */
    private int count;
    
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
        this.total = pageBean.getTotal();
        this.size = pageBean.getSize();
        this.current = pageBean.getCurrent();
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
