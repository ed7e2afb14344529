/*
 * Paging cursor that defaults to page 1, totalCount 0 and size 20. A default instance already
 * reports isLastPage, because 1 >= 0.
 */
package cn.sylatec.idxyer.book.model;

public class BookPageBean {
    public int pageNo;
    public int totalCount;
    public int pageSize;

    public BookPageBean() {
        this(1, 0, 20);
    }

    public BookPageBean(int pageNo, int totalCount, int pageSize) {
        this.pageNo = pageNo;
        this.totalCount = totalCount;
        this.pageSize = pageSize;
    }

    public boolean isLastPage() {
        return totalCount >= 0 && pageNo >= totalCount;
    }

    /**
     * Increments only while pageNo <= totalCount. With totalCount 3, calls return 2, 3, 4, 4.
     */
    public int getNextPage() {
        if (pageNo <= totalCount) {
            pageNo++;
        }
        return pageNo;
    }
}
