/*
 * Payload of the read-time request; item holds this week's reading time.
 */
package cn.sylatec.idxyer.book.model;

public class BookReadingTimeResponse {
    public BookReadingItem item;

    public class BookReadingItem {
        public long readTimeThisWeek;
    }

}
