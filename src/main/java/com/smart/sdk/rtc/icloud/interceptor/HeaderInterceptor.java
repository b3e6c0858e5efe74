/*
 * Adds a form-urlencoded Content-Type header and a JSON Accept header to every request that passes
 * through the OkHttp client it is installed on.
 */
package com.smart.sdk.rtc.icloud.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/json")
                .build());

    }
}
