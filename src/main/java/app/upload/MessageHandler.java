/*
 * Receives upload events; BaseUploadTask calls it from OkHttp's threads.
 */
package app.upload;

public interface MessageHandler {
    void handleMessage(Message2 message);
}
