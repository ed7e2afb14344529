// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.BaseMediaObject): the common fields of
// the objects a Weibo message carries.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
