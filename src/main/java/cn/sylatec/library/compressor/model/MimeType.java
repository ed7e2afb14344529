package cn.sylatec.library.compressor.model;

/**
 * 媒体文件类型（0 为其他）。
 */
public final class MimeType {

    private static final int IMAGE = 1;
    private static final int VIDEO = 2;
    private static final int AUDIO = 3;

    private MimeType() {
    }

    public static int ofImage() {
        return IMAGE;
    }

    public static int ofVideo() {
        return VIDEO;
    }

    public static int ofAudio() {
        return AUDIO;
    }
}
