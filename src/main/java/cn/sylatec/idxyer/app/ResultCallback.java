package cn.sylatec.idxyer.app;

/**
 * The answer to a request of the older screens (AnalysisReporter): the response body as text, or the
 * error that kept it from coming. Called on the main thread.
 */
public interface ResultCallback {

    void success(String result);

    void failed(RequestError error);
}
