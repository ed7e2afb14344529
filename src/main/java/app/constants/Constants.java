/*
 * Shared constants: a map of tip text keyed by tip type, the search-box tip type, a rights code,
 * and an empty-text string.
 */
package app.constants;

import java.util.Map;

import app.util2.AppConstants;

public class Constants {

    /**
     * 服务端下发的提示文案，按提示类型存放（启动时由 /snsapi/copies 填入）
     */
    public static final Map<Integer, String> TIPS = AppConstants.topicLabels;

    /**
     * 搜索框的提示类型
     */
    public static final int TIP_TYPE_SEARCH = 7;

    /**
     * 通知粉丝的权益：达人权益
     */
    public static final int RIGHT_NOTIFY_FANS = AppConstants.typeCode22;

    public static String emptyText = "";
}
