package cn.sylatec.idxyer.app;

/**
 * Why a request of the older screens failed: no answer (network), or an HTTP status that is not 2xx.
 */
public class RequestError extends Exception {

    public RequestError(String message) {
        super(message);
    }
}
