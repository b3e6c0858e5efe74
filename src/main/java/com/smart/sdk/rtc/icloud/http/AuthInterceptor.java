/*
 * Adds the authorization value from the SdkConfig singleton, plus JSON Content-Type and Accept
 * headers, to each request passing through this OkHttp interceptor, then proceeds down the chain
 * with the rebuilt request. addHeader appends, so existing headers of the same name remain.
 */
package com.smart.sdk.rtc.icloud.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.smart.sdk.rtc.icloud.config.SdkConfig;

public class AuthInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request.Builder builder = chain.request().newBuilder();
		builder.addHeader("Authorization", SdkConfig.getInstance().buildBasicAuth());
		builder.addHeader("Content-Type", "application/json");
		builder.addHeader("Accept", "application/json");
		return chain.proceed(builder.build());
	}
}
