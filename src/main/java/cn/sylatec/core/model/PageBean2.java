package cn.sylatec.core.model;

import java.io.Serializable;

/**
 * 分页信息：{"pageNo":1,"pageSize":20,"totalCount":35,"pageCount":2}
 */
public class PageBean2 implements Serializable {

    private static final int DEFAULT_PAGE_SIZE = 20;

    private int pageNo = 1;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int totalCount;
    private int pageCount;

    public PageBean2() {
    }

    public PageBean2(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 服务端没给页数时按总数和每页大小算
     */
    public int getPageCount() {
        if (pageCount > 0 || pageSize <= 0) {
            return pageCount;
        }
        return (totalCount + pageSize - 1) / pageSize;
    }

    public void nextPage() {
        pageNo++;
    }

    /**
     * 用服务端返回的分页更新本地分页
     */
    public void setPage(PageBean2 page) {
        if (page == null) {
            return;
        }
        pageNo = page.pageNo;
        pageSize = page.pageSize;
        totalCount = page.totalCount;
        pageCount = page.pageCount;
    }

    public void reset() {
        pageNo = 1;
        totalCount = 0;
        pageCount = 0;
    }
}
