/*
 * Payload of the latest-progress request: one reading position in item.
 */
package cn.sylatec.idxyer.book.model;

public class BookReadingResponse {
    public BookReadingBean item;
}
