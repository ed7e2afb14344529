// Stand-in for the Sina Weibo SDK 3.x (com.sina.weibo.sdk.api.VideoObject): a shared video item.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
}
