/*
 * Holds one random UUID per process as the session id, created when the holder class first loads.
 * getSessionId and getSessionKey return the same value.
 */
package app.device.info;

import java.util.UUID;

public class SessionManager {

    private String sessionId = UUID.randomUUID().toString();

    public static SessionManager getInstance() {
        return SessionHolder.INSTANCE;
    }

    private SessionManager() {
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getSessionKey() {
        return sessionId;
    }

    private static class SessionHolder {
        public static SessionManager INSTANCE = new SessionManager();
    }

}
