package cn.sylatec.idxyer.book.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

/**
 * 书签: one bookmark of one user in one book, at a paragraph, element and char position.
 * syncStatus 0 is added here and not yet uploaded, 1 is on the server, -1 is deleted here and not
 * yet deleted there. Entity of BookMarksDao, in greenDAO 3.2.2's generated form.
 */
@Entity(nameInDb = "book_marks", indexes = {
        @Index(value = "userId,bookId,sectionId,paragraphIndex,elementIndex,charIndex",
                name = "unique_book_mark", unique = true)})
public class BookMarks {

    @Id(autoincrement = true)
    private Long _id;
    @NotNull
    @Property(nameInDb = "user_id")
    private String userId;
    @Property(nameInDb = "mark_id")
    private int markId;
    @Property(nameInDb = "sync_status")
    private int syncStatus;
    @NotNull
    @Property(nameInDb = "book_id")
    private String bookId;
    @Property(nameInDb = "add_time")
    private long addTime;
    @NotNull
    @Property(nameInDb = "book_mark_text")
    private String remark;
    @NotNull
    @Property(nameInDb = "chapter_id")
    private String sectionId;
    @NotNull
    @Property(nameInDb = "chapter_name")
    private String sectionName;
    @Property(nameInDb = "paragraph_index")
    private int paragraphIndex;
    @Property(nameInDb = "element_index")
    private int elementIndex;
    @Property(nameInDb = "char_index")
    private int charIndex;

    public BookMarks() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMarkId() {
        return this.markId;
    }

    public void setMarkId(int markId) {
        this.markId = markId;
    }

    public int getSyncStatus() {
        return this.syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public long getAddTime() {
        return this.addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSectionId() {
        return this.sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return this.sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getParagraphIndex() {
        return this.paragraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public int getElementIndex() {
        return this.elementIndex;
    }

    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }

    public int getCharIndex() {
        return this.charIndex;
    }

    public void setCharIndex(int charIndex) {
        this.charIndex = charIndex;
    }
}
