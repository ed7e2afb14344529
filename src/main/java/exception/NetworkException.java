/*
 * Checked IOException for network failures, with or without a message.
 */
package exception;

import java.io.IOException;

public class NetworkException extends IOException {
    public NetworkException() {
    }

    public NetworkException(String message) {
        super(message);
    }
}
