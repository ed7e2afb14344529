package cn.sylatec.library.share.entity;

import cn.sylatec.library.share.Platform;

/**
 * One cell of a share panel.
 */
public class ShareItem implements Comparable<ShareItem> {
    private String name;
    private Platform platform;
    private int sort;
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /** Panels show their items by sort, low first. */
    @Override
    public int compareTo(ShareItem other) {
        return sort < other.sort ? -1 : (sort == other.sort ? 0 : 1);
    }
}
