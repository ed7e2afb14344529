package cn.sylatec.idxyer.model;

/**
 * 来源统计：谁（userId）从哪种入口（type）的哪个位置（position）打开了什么（message），来源页 referer。
 */
public class Analysis {

    private final long userId;
    private final int type;
    private final int position;
    private final String message;
    private final String referer;

    public Analysis(long userId, int type, int position, String message, String referer) {
        this.userId = userId;
        this.type = type;
        this.position = position;
        this.message = message;
        this.referer = referer;
    }

    public long getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public String getMessage() {
        return message;
    }

    public String getReferer() {
        return referer;
    }
}
