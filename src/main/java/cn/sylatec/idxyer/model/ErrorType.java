/*
 * Maps numeric error codes to ErrorType objects, each carrying a code and a message text, using
 * one static SparseArray filled once when the class loads. getErrorType and getErrorBody are the
 * lookups: the first falls back to the -1 entry for unknown codes, and the second returns an empty
 * string. BaseState calls both with its idxyer_error field, and the int-only constructor also
 * reads its text from the table.
 */
package cn.sylatec.idxyer.model;

import android.util.SparseArray;

public class ErrorType {

    /**
     * These are Integer and not final. The table stores the value read during class loading, so a
     * later reassignment leaves the table unchanged.
     */
    public static Integer NETWORK_ERROR = 1000;
    public static Integer NETWORK_REQUEST_ERROR = 1001;

    /**
     * Declared before the static block so it already exists when the block runs, because static
     * initializers run in source order.
     */
    static SparseArray<ErrorType> allErrorTypes = new SparseArray<ErrorType>();

    static {
        // Keys are appended in ascending order, from -1 up to 1001, so SparseArray.append adds
        // each one at the end. A key out of order would still be placed correctly, but through a
        // slower insert.
        allErrorTypes.append(-1, new ErrorType(-1, "网络错误，请稍后再试"));
        allErrorTypes.append(0, new ErrorType(0, "成功"));
        allErrorTypes.append(1, new ErrorType(1, "未知错误"));

        allErrorTypes.append(7, new ErrorType(7, "请重新登录"));
        allErrorTypes.append(100, new ErrorType(100, "未登录"));
        allErrorTypes.append(101, new ErrorType(101, "没有权限"));
        allErrorTypes.append(102, new ErrorType(102, "用户不存在"));
        allErrorTypes.append(103, new ErrorType(103, "不能操作自己的内容"));
        allErrorTypes.append(104, new ErrorType(104, "没有收藏版块"));
        allErrorTypes.append(105, new ErrorType(105, "没有收藏临床板块"));
        allErrorTypes.append(106, new ErrorType(106, "网络错误，请稍后再试"));
        allErrorTypes.append(107, new ErrorType(107, "收藏版块超过限制了"));
        allErrorTypes.append(109, new ErrorType(109, "网络错误，请稍后再试"));

        allErrorTypes.append(200, new ErrorType(200, "内容包含敏感信息"));
        allErrorTypes.append(201, new ErrorType(201, "当天的短消息配额已用完"));
        allErrorTypes.append(202, new ErrorType(202, "不能群发短消息"));

        allErrorTypes.append(301, new ErrorType(301, "新用户注册禁言期内不能发帖"));
        allErrorTypes.append(302, new ErrorType(302, "发新帖失败"));
        allErrorTypes.append(303, new ErrorType(303, "发帖太快了，休息一下再发"));
        allErrorTypes.append(304, new ErrorType(304, "请勿重复发帖"));
        allErrorTypes.append(305, new ErrorType(305, "当天的发帖配额已用完"));
        allErrorTypes.append(306, new ErrorType(306, "版块不存在"));
        allErrorTypes.append(307, new ErrorType(307, "标题太长"));
        allErrorTypes.append(308, new ErrorType(308, "标题不能为空"));
        allErrorTypes.append(309, new ErrorType(309, "标题太短"));
        allErrorTypes.append(310, new ErrorType(310, "正文太短"));
        allErrorTypes.append(311, new ErrorType(311, "邮箱格式不正确"));

        allErrorTypes.append(312, new ErrorType(312, "请求失败"));
        allErrorTypes.append(313, new ErrorType(313, "帖子不存在"));
        allErrorTypes.append(314, new ErrorType(314, "帖子已收藏"));
        allErrorTypes.append(315, new ErrorType(315, "收藏数量超过限制"));
        allErrorTypes.append(316, new ErrorType(316, "锁定帖不能投票"));
        allErrorTypes.append(317, new ErrorType(317, "投票失败"));
        allErrorTypes.append(318, new ErrorType(318, "你已投票"));

        allErrorTypes.append(404, new ErrorType(404, "资源不存在"));

        // The Integer constants unbox to 1000 and 1001 here, the largest keys, so they stay last.
        allErrorTypes.append(NETWORK_ERROR, new ErrorType(NETWORK_ERROR, "网络异常，请检测网络配置"));
        allErrorTypes.append(NETWORK_REQUEST_ERROR, new ErrorType(NETWORK_REQUEST_ERROR, "网络异常，请稍后再试"));
    }

    public ErrorType(int errorCode, String errorBody, String ext) {
        setErrorCode(errorCode);
        setErrorBody(errorBody);
        setExt(ext);
    }

    public ErrorType(int errorCode, String errorBody) {
        setErrorCode(errorCode);
        setErrorBody(errorBody);
    }

    /**
     * Takes its text from the static table, so an unregistered code gets an empty body rather than
     * the -1 message.
     */
    public ErrorType(int errorCode) {
        setErrorCode(errorCode);
        setErrorBody(getErrorBody(errorCode));
    }

    public static ErrorType getErrorType(int code) {
        ErrorType errorType = allErrorTypes.get(code);
        // An unknown code, for example 108, returns the shared -1 instance, so the caller sees
        // code -1 rather than the code it asked for.
        if (errorType == null)
            return allErrorTypes.get(-1);
        else {
            return errorType;
        }
    }

    public static String getErrorBody(int code) {
        ErrorType errorType = allErrorTypes.get(code);
        if (errorType == null) {
            return "";
        } else {
            return errorType.getErrorBody();
        }
    }

    private Integer errorCode;
    private String errorBody;
    private String ext;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

}
