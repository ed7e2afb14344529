// Stand-in for the Sina Weibo SDK 3.x (com.sina.weibo.sdk.api.share.BaseResponse): the answer to
// a request. errCode 0 is success, 1 cancel, 2 failure.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String reqPackageName;
}
