/*
 * Stand-in server (the app's backend is not available): a response with its own status and type.
 */
package server;

public final class Reply {

    final int status;
    final String contentType;
    final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply status(int status, Object json) {
        return new Reply(status, "application/json; charset=utf-8",
                Envelopes.toJson(json).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
