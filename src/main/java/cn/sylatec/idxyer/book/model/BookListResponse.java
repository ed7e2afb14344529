/*
 * Payload of the book list requests: one page of books plus paging data.
 */
package cn.sylatec.idxyer.book.model;

import cn.sylatec.core.model.PageBean2;

import java.util.List;

public class BookListResponse {
    public List<BookBean> items;
    public PageBean2 pageBean;
}
