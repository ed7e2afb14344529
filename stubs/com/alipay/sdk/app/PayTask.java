// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no registry serves the SDK, and a
// payment service is not rebuilt. Every payment answers unpaid: payV2 gives resultStatus "4000"
// (payment failed). Only a test's own call to setPaidForTest(true) makes it answer "9000" (paid).
// payInterceptorWithUrl never takes over a URL, so the web page loads as it is.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether payV2 answers paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "Alipay is not available");
        }
        result.put("result", "");
        return result;
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
