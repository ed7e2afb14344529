/*
 * Template for the SSO calls: subclasses supply the parameter maps and pick the SSOService method,
 * and execute builds the service, assembles the body and enqueues the call asynchronously. Results
 * reach a ResultCallback as the response body or as a bare failure.
 */
package sso.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求的基类，集中处理
 *
 */
public abstract class BaseRequest<T> {

    protected Context context;

    private Map<String, String> params;

    public BaseRequest(Context context, Map<String, String> params) {
        this.context = context;
        this.params = params;
    }

    public void execute(final ResultCallback<T> callback) {
        // buildParams feeds service creation only. The sent map comes from buildCountryParams,
        // which must return a new mutable map because it is modified below.
        SSOService service = ApiClient.createService(context, buildParams());
        Map<String, String> params = buildCountryParams();
        if (this.params != null && !this.params.isEmpty()) {
            // Merged after the subclass entries, so a same-named key here replaces the subclass
            // value. captchaType, ac and mc are written last and override both.
            params.putAll(this.params);
        }
        params.put("captchaType", "mobile");
        params.put("ac", DeviceInfoUtil.getDeviceId(context));
        params.put("mc", DeviceInfoUtil.getIdentifier(context));
        createCall(service, params).enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Only 2xx responses count as success; other status codes and transport errors
                // both end in onFailure with no detail.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    protected abstract Map<String, String> buildParams();

    protected abstract Call<T> createCall(SSOService service, Map<String, String> params);

    protected abstract Map<String, String> buildCountryParams();
}
