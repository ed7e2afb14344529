// Stand-in for the Sina Weibo SDK 3.x (com.sina.weibo.sdk.api.MusicObject): a shared music item.
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {
}
