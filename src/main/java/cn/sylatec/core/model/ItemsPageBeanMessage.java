/*
 * Pairs a list of items with a PageBean2 paging record in one message.
 */
package cn.sylatec.core.model;

import java.util.List;

public class ItemsPageBeanMessage<T> {
    public List<T> items;

    public PageBean2 pageBean;

}
