package parser;

/**
 * Settings of one video compression run: how large a sample buffer the copy uses and whether the
 * sound is kept. create() gives the defaults the publish upload uses.
 */
public class PayResultParser {

    private int bufferSize = 1024 * 1024;
    private boolean keepAudio = true;

    public static PayResultParser create() {
        return new PayResultParser();
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public boolean isKeepAudio() {
        return keepAudio;
    }
}
