package event;

/**
 * The uplink SMS check of a phone flow has passed: the flow (type: 0 registration, 1 password
 * reset) and the key (token) its next step sends.
 */
public class ResultEvent {
    public final int type;
    public final String token;

    public ResultEvent(int type, String token) {
        this.type = type;
        this.token = token;
    }
}
