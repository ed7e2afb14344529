/*
 * Payload returned after adding a bookmark: the stored mark with its server id. bookId is an int
 * here, although the request sends it as a String.
 */
package cn.sylatec.idxyer.book.model;

public class BookMarkAddResponse {
    public BookMarkAddItem item;

    public class BookMarkAddItem {
        public int userId;
        public int id;
        public int bookId;
        public String sectionId;
        public int paragraphIndex;
        public int elementIndex;
        public int charIndex;
        public int deviceType;
        public int appType;
        public String sectionName;
        public String remark;
    }
}
