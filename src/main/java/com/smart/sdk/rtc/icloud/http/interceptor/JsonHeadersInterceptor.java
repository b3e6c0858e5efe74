/*
 * Adds JSON Content-Type and Accept headers to a copy of each request and passes it on down the
 * OkHttp chain.
 */
package com.smart.sdk.rtc.icloud.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截器：添加json请求头。
 */

public class JsonHeadersInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request()
                .newBuilder();
        // 添加json头
        builder.addHeader("Content-Type", "application/json");
        // addHeader appends rather than replaces, so existing values for these names stay
        // alongside.
        builder.addHeader("Accept", "application/json");
        // 执行下一个拦截器
        return chain.proceed(builder.build());
    }
}
