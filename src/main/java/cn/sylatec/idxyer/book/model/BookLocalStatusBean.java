/*
 * Plain mutable holder of a book's ids, download id and status, progress, cover and type fields,
 * with no behavior.
 */
package cn.sylatec.idxyer.book.model;

public class BookLocalStatusBean {
    public long cursorId;
    public String bookId;
    public String title;
    public int progress;
    public long downloadId;
    public int downloadStatus;
    public boolean hasBookUpdate;
    public String cover;
    public String ownerName;
    public int bookType;
    public int gradeLevel;
}
