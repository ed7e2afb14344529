/*
 * One bookmark entry. It marks a position with the same section id and paragraph, element and char
 * indexes that the add request sends.
 */
package cn.sylatec.idxyer.book.model;

public class BookMarkBean {
    public int userId;
    public int id;
    public String bookId;
    public int markId;
    public String sectionId;   //当前页面对应的id
    public int paragraphIndex;
    public int elementIndex;
    public int charIndex;
    public int deviceType;
    public int appType;
    public String sectionName;  //当前页面所在的阅读进度  例如：。。。第几“卷”第几“页”
    public String remark;
    public long createTime;
}
