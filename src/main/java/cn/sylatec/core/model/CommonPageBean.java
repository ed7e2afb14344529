/*
 * Client-side paging state that starts at page 1 with 16 items per page. The total count drives
 * the page count and the last-page and has-more checks.
 */
package cn.sylatec.core.model;

public class CommonPageBean {

    /*请求第几页*/
    private int pageNum = 1;
    /*每页的大小*/
    private int pageSize = 16;
    /*总共的个数*/
    private int total;

    public CommonPageBean() {
    }

    /**
     * 自定义pageSize
     */
    public CommonPageBean(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    /**
     * 设置当前页码
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * 获得总页数
     */
    public int getPageCount() {
        // Rounds up. With a page size of 16, a total of 33 gives 2 remainder 1, so 3 pages, while
        // a total of 32 gives exactly 2. A pageSize of 0 throws ArithmeticException.
        int pageCount = total / pageSize;
        if (total % pageSize == 0) {
            return pageCount;
        } else {
            pageCount += 1;
            return pageCount;
        }
    }

    /**
     * 拷贝对方的分页信息
     */
    public void setPage(CommonPageBean pageBean) {
        // Reads the other bean's fields directly, so a null argument throws.
        pageNum = pageBean.pageNum;
        pageSize = pageBean.pageSize;
        total = pageBean.total;
    }

    /**
     * 翻到下一页
     */
    public void nextPage() {
        pageNum++;
    }

    /**
     * 重置
     */
    public void reset() {
        pageNum = 1;
        pageSize = 16;
        total = 0;
    }

    /**
     * 重置
     *
     * @param resetPageSize 是否重置大小
     */
    public void reset(boolean resetPageSize) {
        pageNum = 1;
        if (resetPageSize) {
            pageSize = 16;
        }
        total = 0;
    }

    /**
     * 是否是最后一页
     *
     * @return true，是；false，不是
     */
    public boolean isLastPage() {
        // A negative total is treated as unknown, and the page is then reported as not last.
        if (total < 0) {
            return false;
        }
        // Page 2 of size 16 with a total of 20 gives 32 >= 20, so it is last. With a total of 0,
        // even page 1 counts as last.
        return pageNum * pageSize >= total;
    }

    /**
     * 判断是否有更多分页
     */
    public boolean hasMore() {
        return pageNum < getPageCount();
    }

}
