/*
 * Adds the common parameters from RequestUtils.buildCommonParams to outgoing requests: as query
 * parameters for GET, and into the body for POST, where the body's type decides how. A request
 * whose baseParams header is false is passed on untouched. Form, multipart and
 * ProgressRequestBody-wrapped multipart bodies are rebuilt with the common fields first and the
 * original fields after. Any other POST body is treated as JSON, and the common keys are merged
 * into its top-level object.
 */
package app.interceptor;

import android.text.TextUtils;

import app.upload.ProgressRequestBody;
import app.util2.RequestUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适用于 POST 和 GET 添加基础参数的拦截器
 */
public class BaseParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        // 添加基础参数
        // 判断 POST OR GET
        String method = oldRequest.method();
        Headers headers = oldRequest.headers();
        Request.Builder builder = oldRequest.newBuilder();
        String base = headers.get("baseParams");
        // 如果 base 为"false"，表示不添加基础参数
        if (!TextUtils.isEmpty(base) && "false".equals(base)) {
            Headers filterHeaders = headers.newBuilder().removeAll("baseParams").build();
            return chain.proceed(oldRequest);
        }
        //移除 baseParams 标记
        Headers newHeaders = headers.newBuilder().removeAll("baseParams").build();
        // Fetched once per request and used by whichever branch below applies; an empty map leaves
        // GET URLs unchanged.
        Map<String, String> params = RequestUtils.buildCommonParams();

        // Stays the original request for methods other than GET and POST, e.g. PUT or DELETE,
        // which therefore get no common parameters.
        Request request = oldRequest;
        // GET 请求
        if ("GET".equals(method)) {
            // 获取 URL
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            // builder was created from the original request, so the rebuilt request keeps its
            // headers, method and body.
            request = addQueryParams(urlBuilder, builder, params);
        }
        // POST 请求
        if ("POST".equals(method)) {
            request = addBodyParams(request, builder, params);
        }
        return chain.proceed(request);
    }

    /**
     * 向 get 请求添加参数
     */
    private Request addQueryParams(HttpUrl.Builder urlBuilder, Request.Builder requestBuilder, Map<String, String> params) {
        // addQueryParameter appends rather than replaces, so a key already in the URL appears
        // twice, e.g. ?a=1 plus a common a=2 gives ?a=1&a=2.
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            requestBuilder.url(urlBuilder.build());
        }
        return requestBuilder.build();
    }

    /**
     * 向 post 请求添加参数
     */
    private Request addBodyParams(Request request, Request.Builder builder, Map<String, String> params) {
        // 1、表单提交
        if (request.body() instanceof FormBody) {
            // Common fields are added before the original ones, and duplicate names are kept as
            // separate entries rather than merged.
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            FormBody formBody = (FormBody) request.body();
            int formSize = formBody.size();
            if (formSize > 0) {
                for (int i = 0; i < formSize; i++) {
                    formBuilder.add(formBody.name(i), formBody.value(i));
                }
            }
            builder.post(formBuilder.build());
        }
        // 2、分块提交
        else if (request.body() instanceof MultipartBody) {
            // The rebuilt body is always multipart/form-data, whatever subtype the original had,
            // and it reuses the original parts unchanged.
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // 若包含base的参数，则添加到表单的头一部分
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            // 添加原始参数
            List<MultipartBody.Part> originalParts = ((MultipartBody) request.body()).parts();
            // 拼装请求体
            if (originalParts != null && originalParts.size() > 0) {
                for (MultipartBody.Part part : originalParts) {
                    multipartBuilder.addPart(part);
                }
            }
            builder.post(multipartBuilder.build());
        }
        // 3、处理 ProgressRequestBody
        else if (request.body() instanceof ProgressRequestBody) {
            // The cast below requires the wrapped body to be a MultipartBody. The wrapper's inner
            // body is replaced in place, and the same wrapper is posted again, so it stays the
            // outer body of the new request.
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // 若包含base的参数，则添加到表单的头一部分
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            // 添加原始参数
            List<MultipartBody.Part> originalParts = ((MultipartBody) ((ProgressRequestBody) request.body()).getBody()).parts();
            // 拼装请求体
            if (originalParts != null && originalParts.size() > 0) {
                for (MultipartBody.Part part : originalParts) {
                    multipartBuilder.addPart(part);
                }
            }
            ((ProgressRequestBody) request.body()).setBody(multipartBuilder.build());
            builder.post(request.body());
        }
        // json提交
        else {
            // Non-JSON or empty bodies fail parsing and are posted unchanged, without the common
            // parameters.
            builder.post(appendParamsToJson(request.body(), params));
        }
        return builder.build();
    }

    /**
     * Reads the whole body into memory as UTF-8. A null body gives an empty string and a write
     * failure gives a fixed non-JSON text, and both then fail JSON parsing in appendParamsToJson.
     */
    private String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Only a body whose text parses as a JSON object is changed. put overwrites keys already
     * present, so a common parameter wins over a same-named field in the original JSON. The new
     * body keeps the original content type.
     */
    private RequestBody appendParamsToJson(RequestBody body, Map<String, String> params) {
        String str = bodyToString(body);
        try {
            JSONObject jsonObject = new JSONObject(str);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            // 请求
            return RequestBody.create(body.contentType(), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
