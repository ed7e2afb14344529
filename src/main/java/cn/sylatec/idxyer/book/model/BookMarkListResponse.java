/*
 * Bookmark list payload. Unlike the book lists, it pages with BookPageBean.
 */
package cn.sylatec.idxyer.book.model;

import java.util.List;

public class BookMarkListResponse {
    public List<BookMarkBean> items;
    public BookPageBean pageBean;

}
