// Stand-in for the Sina Weibo SDK 3.x (com.sina.weibo.sdk.api.VoiceObject): a shared voice item.
package com.sina.weibo.sdk.api;

public class VoiceObject extends BaseMediaObject {
}
