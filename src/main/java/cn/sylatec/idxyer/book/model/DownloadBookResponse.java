/*
 * Payload of the PDF download requests: a url plus an md5 and status flags.
 */
package cn.sylatec.idxyer.book.model;

public class DownloadBookResponse {
    public DownloadBookItem item;

    public class DownloadBookItem {
        public boolean hot;
        public String md5;
        public boolean success;
        public String uid;
        public String url;
    }
}
