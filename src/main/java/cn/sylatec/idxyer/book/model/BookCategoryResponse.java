/*
 * Payload of the category request: the list of categories.
 */
package cn.sylatec.idxyer.book.model;

import java.util.List;

public class BookCategoryResponse {
    public List<BookCategoryBean> items;

}
