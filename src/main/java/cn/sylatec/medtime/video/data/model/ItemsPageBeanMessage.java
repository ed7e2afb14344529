/*
 * Holds a list of T items together with the paging data kept in a PageBean2.
 */
package cn.sylatec.medtime.video.data.model;

import cn.sylatec.core.model.PageBean2;

import java.util.List;

public class ItemsPageBeanMessage<T> {


    /**
     * 对象列表.
     */
    public List<T> items;

    /**
     * 页码信息.
     */
    public PageBean2 pageBean;
}
