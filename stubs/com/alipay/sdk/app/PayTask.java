// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no registry serves the SDK, and a
// payment service is not rebuilt. Every payment answers unpaid: payV2 gives resultStatus "4000"
// (payment failed). Only a test's own call to setPaidForTest(true) makes it answer "9000" (paid); it then
// first sends the seller Alipay's notice of the paid trade (a form post to the order string's notify_url, its
// host pointed at this machine by config.HostOverride), as Alipay does.
// payInterceptorWithUrl never takes over a URL, so the web page loads as it is.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
            notifySeller(orderInfo);
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "Alipay is not available");
        }
        result.put("result", "");
        return result;
    }

    private static void notifySeller(String orderInfo) {
        Map<String, String> trade = new HashMap<String, String>();
        try {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    trade.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            if (trade.get("notify_url") == null || trade.get("out_trade_no") == null) {
                return;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(config.HostOverride.apply(trade.get("notify_url"))).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(trade.get("out_trade_no"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(String.valueOf(trade.get("total_amount")), "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // the notice did not reach the seller: the order stays unpaid there
        }
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
