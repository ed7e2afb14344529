/*
 * Paged result: a list of T together with the total, pge and limit counters.
 */
package cn.sylatec.medtime.openclass.data.model;

import java.util.List;

public class CMSPagingListMessage<T> {

    public int total;

    public int pge;

    public int limit;

    public List<T> list;
}
