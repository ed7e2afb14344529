/*
 * Runs a SecurityClient verification session and passes its result to a caller-set Consumer as a
 * string map. start builds a RequestConfig and a listener. When the client signals a request
 * start, the listener calls the init endpoint and feeds the reply, or null, to handleResponse,
 * which stores it and lets the client proceed. On success the client is dismissed and the result
 * is parsed. start must run before handleResponse, because start creates requestConfig.
 */
package cn.sylatec.sso.v2.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.sylatec.sso.v2.http.ApiClient;
import io.reactivex.functions.Consumer;
import security.RequestConfig;
import security.SecurityClient;
import security.SecurityError;
import security.SecurityListener;

public class SecurityVerifier {
  private SecurityClient client;
  private Context context;
  private RequestConfig requestConfig;
  /**
   * One Gson instance is shared by all verifiers for parsing success payloads.
   */
  private static Gson gson = new GsonBuilder().create();
  private Consumer<Map<String, String>> callback;

  public SecurityVerifier(Context context) {
    client = new SecurityClient(context);
    this.context = context;
  }

  public void start() {
    requestConfig = new RequestConfig();
    // The phone-bound status is read once from the account store when start runs.
    requestConfig.setPhoneBound(DeviceInfoUtil.isPhoneBound(context));
    requestConfig.setLanguage("zh");
    requestConfig.setTimeout(9000);
    requestConfig.setWebViewTimeout(6000);
    requestConfig.setListener(new SecurityListener() {
        @Override
        public void onRequestStart() {
          ApiClient.getService(context).init(DeviceInfoUtil.getIdentifier(context)).enqueue(new Callback<JsonObject>() {
              @Override
              public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.body() != null) {
                  handleResponse(response.body().toString());
                } else {
                  // A missing body is handled like a failure, so the client proceeds in every
                  // case.
                  handleResponse((String) null);
                }
              }

              @Override
              public void onFailure(Call<JsonObject> call, Throwable t) {
                handleResponse((String) null);
              }
            });
        }

        @Override
        public void onMessage(String s) {

        }

        @Override
        public void onError(SecurityError securityError) {

        }

        @Override
        public void onStateChanged(int i) {

        }

        @Override
        public void onStatistics(String s) {

        }

        @Override
        public void onSuccess(String s) {
          client.dismiss();
          if (callback != null) {
            try {
              Map<String, String> map = new HashMap<>();
              try {
                // If parsing throws, the exception is logged and the empty map made above is
                // passed on.
                map = gson.fromJson(s, new TypeToken<Map<String, String>>() {}.getType());
              } catch (Exception e) {
                e.printStackTrace();
              }
              // Exceptions thrown by the callback itself are caught and logged, so they do not
              // reach the SecurityClient.
              callback.accept(map);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }

        @Override
        public void onVerifyResult(String s) {

        }

        @Override
        public void onValidateResult(String s) {

        }
      });
    client.start(requestConfig);
  }

  public void stop() {
    client.stop();
  }

  public void setCallback(Consumer<Map<String, String>> callback) {
    this.callback = callback;
  }

  public void handleResponse(String res) {
    JSONObject json = null;
    if (!TextUtils.isEmpty(res)) {
      try {
        json = new JSONObject(res);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // A null JSONObject is stored when the reply was empty or unparseable, and the client resumes
    // either way.
    requestConfig.setApiResult(json);
    client.proceed();
  }

  public void release() {
    client.release();
  }
}
