package cn.sylatec.idxyer.api.model;

/**
 * One entry of a talk's or topic's stream: who wrote what, when.
 */
public class DynamicItem {

    private long id;
    private String username;
    private String body;
    private String createTime;

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getBody() {
        return body;
    }

    public String getCreateTime() {
        return createTime;
    }
}
