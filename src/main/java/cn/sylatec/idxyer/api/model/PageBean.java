/*
 * Tracks paging state: current page, total pages, page size and total item count. It also steps
 * between pages. getNextPage and getLastPage change current as a side effect. The static
 * getNextPageBean and getLastPageBean copy a bean first, so only the copy moves.
 */
package cn.sylatec.idxyer.api.model;

import java.io.Serializable;

/**
 * @category 分页帮助bean
 */
public class PageBean implements Serializable {
    private static final long serialVersionUID = -1852030944484894502L;

    private int current;    // 当前页
    private int total;    // 总页数
    private int size;    // 每页条数
    /**
     * No constructor, copy constructor or setPageBean sets count, so it stays 0 unless setCount is
     * called.
     */
    private int count; // int  总条数

    /**
     * Defaults to page 1 of 1, with 20 items per page.
     */
    public PageBean() {
        this.current = 1;
        this.total = 1;
        this.size = 20;
    }

    public PageBean(int currentPage) {
        this.current = currentPage;
        this.total = 1;
        this.size = 20;
    }

    public PageBean(int currentPage, int totalPage, int pageSize) {
        this.current = currentPage;
        this.total = totalPage;
        this.size = pageSize;
    }

    /**
     * Copies current, total and size, but not count.
     */
    public PageBean(PageBean pageBean) {
        this.current = pageBean.getCurrent();
        this.total = pageBean.getTotal();
        this.size = pageBean.getSize();
    }

    /**
     * @category 是否第一页
     */
    public boolean isFirstPage() {
        return this.current <= 1;
    }

    /**
     * @category 是否最后一页
     */
    public boolean isLastPage() {
        // A total of 0 or below never counts as the last page. For example, current 3 with total 3
        // gives true, while current 3 with total 0 gives false.
        return (total > 0 && this.current >= this.total);
    }

    /**
     * @category 下一页
     */
    public int getNextPage() {
        // Advances current in place and returns the new value. With current 2 and total 5, current
        // becomes 3 and 3 is returned. Once current is above total, it is returned unchanged. Each
        // call moves it again.
        return this.current <= total ? ++this.current : this.current;
    }

    /**
     * @category 上一页
     */
    public int getLastPage() {
        // Decrements current in place while it is 1 or more, e.g. 3 becomes 2 and 2 is returned.
        // Repeated calls keep moving it.
        return this.current >= 1 ? --this.current : this.current;
    }

    /**
     * @category 每页显示数
     */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * @category 总页数
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * @category 当前页数
     */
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

    /**
     * Copies total, size and current onto an existing bean, leaving count as it was.
     */
    public void setPageBean(PageBean pageBean) {
        this.total = pageBean.getTotal();
        this.size = pageBean.getSize();
        this.current = pageBean.getCurrent();
    }

    /**
     * The argument is left unchanged; the returned copy has been advanced once by getNextPage.
     */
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
