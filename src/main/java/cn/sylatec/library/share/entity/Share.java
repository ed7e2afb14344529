package cn.sylatec.library.share.entity;

/**
 * A platform offered in the share panels: its tag (utils.Config) and its place in the panel.
 */
public class Share {
    private final String tag;
    private final int sort;

    public Share(String tag, int sort) {
        this.tag = tag;
        this.sort = sort;
    }

    public String getTag() {
        return tag;
    }

    public int getSort() {
        return sort;
    }
}
