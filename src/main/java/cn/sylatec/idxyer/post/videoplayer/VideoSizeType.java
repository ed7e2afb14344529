package cn.sylatec.idxyer.post.videoplayer;

/**
 * Names the two video size types.
 */
public enum VideoSizeType {
    WIDE,
    SLIM,
}
