/*
 * A small recyclable message. obtain() pops one from a singly linked free list under one lock, or
 * allocates a new one. recycle() clears every field and pushes the message back, with at most 32
 * pooled objects.
 */
package app.upload;

/**
 * 上传线程传递的消息，使用对象池复用
 */
public class Message2 {
    private Message2 next;
    private static Message2 sPool;
    private static int sPoolSize = 0;
    private static final Object sPoolLock = new Object();

    //which file
    public int index;
    public int what;
    /**
     * 上传进度
     */
    public int progress;
    /**
     * 已上传字节数
     */
    public long offset;
    /**
     * 总字节数
     */
    public long total;
    public String data;

    //从对象池获取Message
    public static Message2 obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                Message2 m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        return new Message2();
    }

    //回收Message
    public static void recycle(Message2 message) {
        // Fields are reset outside the lock, so the caller must not touch the message after
        // recycling it.
        message.index = 0;
        message.what = 0;
        message.progress = 0;
        message.offset = 0;
        message.total = 0;
        message.data = null;
        synchronized (sPoolLock) {
            // When the pool already holds 32, the cleared message is simply left for the garbage
            // collector.
            if (sPoolSize < 32) {
                message.next = sPool;
                sPool = message;
                sPoolSize++;
            }
        }
    }
}
