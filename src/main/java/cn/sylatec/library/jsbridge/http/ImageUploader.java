/*
 * Builds Retrofit requests that post one image file with device and session fields to the upload
 * endpoint. uploadImage assembles the multipart body, gets an IdxyerService from createService,
 * and returns the call without running it, so the caller must execute it. createService picks the
 * host, buildRetrofit wires in Gson and an OkHttp client, and createClientBuilder stacks logging,
 * header and auth interceptors.
 */
package cn.sylatec.library.jsbridge.http;

import config.HostOverride;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.sylatec.library.jsbridge.model.UploadImageResponse;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import sso.interceptor.AuthInterceptor;
import app.interceptor.HeaderInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 图片上传请求类
 */
public class ImageUploader {

    public static IdxyerService createService(Context context) {
        // The base URL depends on whether the build is debuggable; each call builds a new
        // Retrofit and OkHttp client instead of caching one.
        String url = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "https://images-dev.example/" : "https://images.example/";
        Retrofit retrofit = buildRetrofit(context, url);
        return retrofit.create(IdxyerService.class);
    }

    /**
     * Whatever HostOverride.apply returns must still end with a slash, because Retrofit rejects
     * base URLs that don't and resolves the relative upload path against it.
     */
    public static Retrofit buildRetrofit(Context context, String baseUrl) {
        OkHttpClient.Builder builder = createClientBuilder(context);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(HostOverride.apply(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build());
        return retrofitBuilder.build();
    }

    private static OkHttpClient.Builder createClientBuilder(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        DeviceInfoUtil.isPhoneBound(context);
        // Logging is added before the header and auth interceptors, so it records the request as
        // it was before they change it. BASIC level prints only the request and response lines.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(logging);
        // header 拦截器
        HeaderInterceptor interceptor = new HeaderInterceptor();
        builder.addInterceptor(interceptor);
        // auth 拦截器
        AuthInterceptor authInterceptor = new AuthInterceptor(context);
        builder.addInterceptor(authInterceptor);
        return builder;
    }

    /**
     * 上传图片
     */
    public static Call<UploadImageResponse> uploadImage(Context context, String path) {
        // 文件
        MultipartBody.Part body = createFilePart("uploadFile", path);

        // 普通类型
        RequestBody ac = createTextBody(DeviceInfoUtil.getDeviceId(context));
        RequestBody mc = createTextBody(DeviceInfoUtil.getIdentifier(context));
        RequestBody u = createTextBody(DeviceInfoUtil.getEncodedSessionId(context));
        RequestBody vs = createTextBody(DeviceInfoUtil.getOsVersion());
        RequestBody vc = createTextBody(DeviceInfoUtil.getNetworkOperator(context));
        RequestBody hardName = createTextBody(DeviceInfoUtil.getEncodedHostInfo());
        // Each of the seven text parts goes into the map below, and its key becomes the form field
        // name; the file part is sent under uploadFile.
        RequestBody source = createTextBody("1");

        // map
        Map<String, RequestBody> fieldMap = new HashMap<>();
        fieldMap.put("ac", ac);
        fieldMap.put("mc", mc);
        fieldMap.put("u", u);
        fieldMap.put("vs", vs);
        fieldMap.put("vc", vc);
        fieldMap.put("hardName", hardName);
        fieldMap.put("source", source);

        // service
        IdxyerService service = createService(context);
        return service.upload(fieldMap, body);
    }

    private static RequestBody createTextBody(String content) {
        return RequestBody.create(MultipartBody.FORM, content);
    }

    /**
     * OkHttp opens the file only when the body is written, so a missing or unreadable path fails
     * when the call is executed, not here. The part's filename is the last path segment.
     */
    private static MultipartBody.Part createFilePart(String paramsName, String url) {
        File file = new File(url);
        RequestBody requestBody = RequestBody.create(MediaType.parse(getMimeType(url)), file);
        return MultipartBody.Part.createFormData(paramsName, file.getName(), requestBody);
    }

    /**
     * 获取文件MimeType
     */
    public static String getMimeType(String filename) {
        // Unknown or missing extensions fall back to image/png. For example, 'a/photo.JPG' is
        // lowercased to 'jpg' and maps to image/jpeg, while a path with no extension gives an
        // empty string, no match, and image/png.
        String suffix = MimeTypeMap.getFileExtensionFromUrl(filename);
        String extension = suffix.toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mime)) {
            mime = "image/png";
        }
        return mime;
    }
}
