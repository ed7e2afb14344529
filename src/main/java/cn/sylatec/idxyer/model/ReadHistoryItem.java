/*
 * Stands for one row of a list that mixes entries with section headers. The ReadHistory
 * constructor builds an entry with a null createTime, and the Long constructor builds a header
 * whose item is null. Both record sectionFirstPosition to tie the row to its section. setHeader
 * and the other setters do not clear the other payload, so callers must keep the flag and the
 * filled field in step.
 */
package cn.sylatec.idxyer.model;

/**
 * 浏览历史-混合实体类
 */
public class ReadHistoryItem {

    private boolean isHeader = false;
    private Long createTime = null;
    private ReadHistory item = null;
    private int sectionFirstPosition;

    public ReadHistoryItem(int sectionFirstPosition, ReadHistory item) {
        this.isHeader = false;
        this.sectionFirstPosition = sectionFirstPosition;
        this.item = item;
    }

    public ReadHistoryItem(int sectionFirstPosition, Long createTime) {
        this.isHeader = true;
        this.sectionFirstPosition = sectionFirstPosition;
        this.createTime = createTime;
    }

    public int getSectionFirstPosition() {
        return sectionFirstPosition;
    }

    public void setSectionFirstPosition(int sectionFirstPosition) {
        this.sectionFirstPosition = sectionFirstPosition;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public ReadHistory getItem() {
        return item;
    }

    public void setItem(ReadHistory item) {
        this.item = item;
    }
}
