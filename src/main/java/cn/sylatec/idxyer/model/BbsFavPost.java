package cn.sylatec.idxyer.model;

/**
 * desc: 收藏的帖子 (one row of BbsFavPostList)
 */
public class BbsFavPost implements Comparable<BbsFavPost> {

    private long id;
    private int favoriteId;
    private String subject;
    private String avatar;
    private String nickname;
    private String username;
    private int click;
    private int votes;
    private int reply;

    public long getId() {
        return id;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public String getSubject() {
        return subject;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public int getClick() {
        return click;
    }

    public int getVotes() {
        return votes;
    }

    public int getReply() {
        return reply;
    }

    /**
     * The latest favourite comes first.
     */
    @Override
    public int compareTo(BbsFavPost other) {
        return Integer.compare(other.favoriteId, favoriteId);
    }
}
