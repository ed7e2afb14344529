package cn.sylatec.idxyer.book.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.Property;

/**
 * 书架: one book on the shelf of one owner (the session), with its download. downloadStatus 0 and
 * 1 are downloading (progress in percent), 2 is downloaded, 3 is on the shelf but not downloaded.
 * bookType is the download's kind (0 trial, 1 free, 2 bought). Entity of BookSelfsDao, in
 * greenDAO 3.2.2's generated form.
 */
@Entity(nameInDb = "book_self", indexes = {
        @Index(value = "bookId,ownerName", name = "unique_book_self_id", unique = true)})
public class BookSelfs {
    @Id(autoincrement = true)
    private Long _id;
    @Property(nameInDb = "book_id")
    private String bookId;
    @Property(nameInDb = "owner_name")
    private String ownerName;
    private String cover;
    private String title;
    @Property(nameInDb = "download_id")
    private long downloadId;
    private int progress;
    @Property(nameInDb = "download_status")
    private int downloadStatus;
    @Property(nameInDb = "book_type")
    private int bookType;
    @Property(nameInDb = "push_file_id")
    private String pushFileId;
    @Property(nameInDb = "has_book_update")
    private boolean hasBookUpdate;
    @Property(nameInDb = "decrypt_book")
    private boolean decryptBook;
    private boolean hot;
    private String uid;
    private String mc;
    private String description;
    private String temp1;
    private String temp2;
    private String temp3;

    public BookSelfs() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getOwnerName() {
        return this.ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDownloadId() {
        return this.downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getBookType() {
        return this.bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getPushFileId() {
        return this.pushFileId;
    }

    public void setPushFileId(String pushFileId) {
        this.pushFileId = pushFileId;
    }

    public boolean getHasBookUpdate() {
        return this.hasBookUpdate;
    }

    public void setHasBookUpdate(boolean hasBookUpdate) {
        this.hasBookUpdate = hasBookUpdate;
    }

    public boolean getDecryptBook() {
        return this.decryptBook;
    }

    public void setDecryptBook(boolean decryptBook) {
        this.decryptBook = decryptBook;
    }

    public boolean getHot() {
        return this.hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMc() {
        return this.mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTemp1() {
        return this.temp1;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }

    public String getTemp2() {
        return this.temp2;
    }

    public void setTemp2(String temp2) {
        this.temp2 = temp2;
    }

    public String getTemp3() {
        return this.temp3;
    }

    public void setTemp3(String temp3) {
        this.temp3 = temp3;
    }
}
