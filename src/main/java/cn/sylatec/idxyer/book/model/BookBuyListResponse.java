/*
 * Payload of the purchased-books list: one page of books plus paging data.
 */
package cn.sylatec.idxyer.book.model;

import cn.sylatec.core.model.PageBean2;

import java.util.List;

public class BookBuyListResponse {
    public List<BookBean> items;
    public PageBean2 pageBean;
}
