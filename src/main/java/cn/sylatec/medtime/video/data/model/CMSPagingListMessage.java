/*
 * Holds one page of T items with a page number, a page size and a total count, but no status
 * fields.
 */
package cn.sylatec.medtime.video.data.model;

import java.util.List;

public class CMSPagingListMessage<T> {

    /**
     * 对象列表.
     */
    public List<T> list;

    /**
     * 页码.
     */
    public int pge;

    /**
     * 每页数量.
     */
    public int limit;

    /**
     * 总数量.
     */
    public int total;
}
