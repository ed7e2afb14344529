/*
 * Retries a request through the rest of the chain while attempts throw or return a non-2xx
 * response, sleeping a fixed delay before each retry. Settings come only from the nested Builder,
 * which defaults to 3 retries and 1000 ms.
 */
package app.interceptor;

import app.util2.AppLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 方法描述：对http请求失败后的重试拦截器
 */
public class RetryInterceptor implements Interceptor {
    //重连次数
    private int maxRetries;
    /**
     * Delay in milliseconds before each retry; the sleep blocks the thread running the call.
     */
    private long retryDelay = 1000L;


    public RetryInterceptor(Builder builder){
        maxRetries = builder.maxRetries;
        retryDelay = builder.retryDelay;

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        int retryCount = 0;
        final Request request = chain.request();
        response = proceedSafely(chain, request);
        // Retries both thrown exceptions and non-2xx responses; unsuccessful responses are
        // closed before the next attempt.
        while ((response == null || !response.isSuccessful()) && retryCount < maxRetries) {
            try {
                AppLogger.verbose("PublishVideoService", "current thread is "+ Thread.currentThread().getName());
                Thread.sleep(retryDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            retryCount++;
            AppLogger.verbose("PublishVideoService", "重试第 " + retryCount + " 次");
            if (response != null) {
                response.close();
            }
            response = proceedSafely(chain, request);
        }
        if (response == null) {
            // Every attempt threw, so one more direct call lets that failure reach the caller as
            // an exception instead of a null response.
            return chain.proceed(request);
        } else {
            return response;
        }
    }


    /**
     * Returns null on any exception, so the retry loop can treat failures and unsuccessful
     * responses alike.
     */
    private Response proceedSafely(Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
        }
        return response;
    }

    public static final class Builder {
        private int maxRetries = 3;
        private long retryDelay = 1000L;

        public Builder() {
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setRetryDelay(long retryDelay) {
            this.retryDelay = retryDelay;
            return this;
        }
    }
}
