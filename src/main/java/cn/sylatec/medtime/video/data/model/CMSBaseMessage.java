/*
 * Base reply envelope with a success flag, message text, impresionId and a numeric status, where
 * tokenExpire checks the status against three fixed codes.
 */
package cn.sylatec.medtime.video.data.model;

public class CMSBaseMessage {

    private final static int IM_ONLINE_TOKEN_OVERDUE = 7;
    private final static int OLD_API_TOKEN_OVERDUE = 10000;
    private final static int EXER_TOKEN_OVERDUE = 10002;

    /**
     * 是否成功.
     */
    public boolean success;

    /**
     * 消息.
     */
    public String message;

    /**
     * 印象.
     */
    public String impresionId;

    /**
     * 状态.
     */
    public int status;

    /**
     * True when status equals any of the three constants: status 10002 gives true, while status 0
     * gives false.
     */
    public boolean tokenExpire() {
        return status == IM_ONLINE_TOKEN_OVERDUE || status == OLD_API_TOKEN_OVERDUE || status == EXER_TOKEN_OVERDUE;
    }
}
