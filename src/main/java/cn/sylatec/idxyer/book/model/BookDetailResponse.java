/*
 * Payload of the detail request: a single book in item.
 */
package cn.sylatec.idxyer.book.model;

public class BookDetailResponse {
    public BookBean item;
}
