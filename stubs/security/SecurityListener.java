// Stand-in for the sign-in security check SDK (package security: a captcha and risk check shown
// before a sign-in request); no registry serves it. Its listener: the SDK asks the app to fetch the
// check's settings from the app's server (onRequestStart) and reports the outcome.
package security;

public interface SecurityListener {

    void onRequestStart();

    void onMessage(String message);

    void onError(SecurityError error);

    void onStateChanged(int state);

    void onStatistics(String statistics);

    /** the check passed; the JSON object of the values the sign-in request carries */
    void onSuccess(String result);

    void onVerifyResult(String result);

    void onValidateResult(String result);
}
