/*
 * Serializable data holder for a forum board: its identity, titles, position, moderator, post
 * counters and latest-post details, plus a favorite flag, a list of sub-boards and several fields
 * marked as internal. Every member is a plain getter and setter pair with no validation or derived
 * values, so callers keep fields such as category and categoryTitle consistent. Sub-boards are
 * instances of the inner SubBoardEntity class, which carries only an id and a title.
 */
package cn.sylatec.idxyer.model;

import java.io.Serializable;
import java.util.List;

/**
 * 板块
 */
public class BbsBoard implements Serializable {
    /**
     * Fixed serialization version; changing it makes boards serialized with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -880743429253708522L;
    private int id;
    private String title;
    private String shortTitle;
    private String shortDesc;
    private int pos;

    private int category;
    private String moderator;

    private int topicNum;
    private int postNum;
    private int newPostNum;
    /**
     * lastPostTime and lastPostId are boxed Long, so they stay null when unset, unlike the int
     * counters above, which default to 0; unboxing either while null throws NullPointerException.
     */
    private Long lastPostTime;
    private String lastPostName;
    private Long lastPostId;

    private int t_id;
    private boolean favorite;
    /**
     * categoryPos, categoryTitle and categoryShortTitle sit beside the numeric category, and
     * setting category does not update any of them.
     */
    private int categoryPos;//内部属性
    private String categoryTitle;//内部属性
    private String categoryShortTitle;//内部属性
    private boolean flag;//内部属性
    /**
     * Starts null, not empty; getSubBoards returns the stored list itself, so changes made through
     * the returned list show in this board.
     */
    private List<SubBoardEntity> subBoards;

    public List<SubBoardEntity> getSubBoards() {
        return subBoards;
    }

    public void setSubBoards(List<SubBoardEntity> subBoards) {
        this.subBoards = subBoards;
    }

    public int getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public boolean isFlag() {
        return flag;
    }

    public Long getLastPostId() {
        return lastPostId;
    }

    public String getLastPostName() {
        return lastPostName;
    }

    public Long getLastPostTime() {
        return lastPostTime;
    }

    public String getModerator() {
        return moderator;
    }

    public int getNewPostNum() {
        return newPostNum;
    }

    public int getPos() {
        return pos;
    }

    public int getPostNum() {
        return postNum;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setLastPostId(Long lastPostId) {
        this.lastPostId = lastPostId;
    }

    public void setLastPostName(String lastPostName) {
        this.lastPostName = lastPostName;
    }

    public void setLastPostTime(Long lastPostTime) {
        this.lastPostTime = lastPostTime;
    }

    public void setModerator(String moderator) {
        this.moderator = moderator;
    }

    public void setNewPostNum(int newPostNum) {
        this.newPostNum = newPostNum;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public int getT_id() {
        return t_id;
    }

    public void setT_id(int t_id) {
        this.t_id = t_id;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getCategoryPos() {
        return categoryPos;
    }

    public void setCategoryPos(int categoryPos) {
        this.categoryPos = categoryPos;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCategoryShortTitle() {
        return categoryShortTitle;
    }

    public void setCategoryShortTitle(String categoryShortTitle) {
        this.categoryShortTitle = categoryShortTitle;
    }

    /**
     * This is a non-static inner class, so every instance needs an enclosing BbsBoard, and
     * serializing one also serializes that enclosing board.
     */
    public class SubBoardEntity implements Serializable {
        /**
         * id and title default to 0 and null; outside BbsBoard an instance is created with the
         * form board.new SubBoardEntity().
         */
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Declared after the inner class but an ordinary board field like the others; it defaults to
     * false.
     */
    private boolean clinical;

    public boolean isClinical() {
        return clinical;
    }

    public void setClinical(boolean clinical) {
        this.clinical = clinical;
    }
}
