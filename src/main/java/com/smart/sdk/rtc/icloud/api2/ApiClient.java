/*
 * Builds the Retrofit service for the authentication endpoints and wraps its calls for password
 * login, token refresh and switching a user's audio/video flag. The constructor reads the base URL
 * and client credentials from SdkConfig and creates the service through createService. It then
 * stores the Basic credentials in the static basicAuth, which the login and refresh calls send as
 * their Authorization header. Each call returns an RxJava Single. Requests go out through an
 * OkHttp client that carries HeaderInterceptor and LoggingInterceptor.
 */
package com.smart.sdk.rtc.icloud.api2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.smart.sdk.rtc.RTCSdk;
import com.smart.sdk.rtc.crypto.CipherCodec;
import com.smart.sdk.rtc.crypto.Cryptor;
import com.smart.sdk.rtc.icloud.config.SdkConfig;
import com.smart.sdk.rtc.icloud.entity.ResponseDTO;
import com.smart.sdk.rtc.icloud.api.util.ByteCodec;
import com.smart.sdk.rtc.icloud.http.interceptor.LoggingInterceptor;
import com.smart.sdk.rtc.icloud.interceptor.HeaderInterceptor;
import com.smart.sdk.rtc.icloud.auth.TokenInfo;
import com.smart.sdk.rtc.icloud.auth.UserInfo;

import io.reactivex.Single;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;
import org.slf4j.Logger;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    public final static Logger LOG = LoggerFactory.getLogger(RTCSdk.class.getSimpleName());
    /**
     * Static, so it is shared by every instance and rewritten each time an ApiClient is
     * constructed; it stays empty until the first construction.
     */
    public static String basicAuth = "";

    /**
     * Holds Retrofit instances keyed by base URL, so createService can reuse one instead of
     * building a new OkHttp client for each service.
     */
    public final Map<String, Retrofit> retrofitCache = new ConcurrentHashMap<>();

    public final String baseUrl;
    public final Gson gson;
    public final AuthApi api;

    public static String randomHex(int n) {
        StringBuilder builder = new StringBuilder();
        String hexChars = "0123456789abcdef";
        for (int i = 0; i < n; i++) {
            // Math.random() * 15 lies in [0, 15), and rounding maps it to an index from 0 to 15,
            // so each character is a lowercase hex digit; n of 0 or less gives an empty string.
            int index = (int) Math.round(Math.random() * 15);
            builder.append(hexChars.charAt(index));
        }
        return builder.toString();
    }

    public ApiClient() {

        this.baseUrl = SdkConfig.getInstance().getBaseUrl();
        // Must be set before createService on the next line, which passes it to the Gson
        // converter; only @Expose fields are mapped by it.
        this.gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        this.api = createService(AuthApi.class);

        String clientCredentials = SdkConfig.getInstance().getCredentials();
        byte[] base64Data = ByteCodec.getEncoder().encode(clientCredentials.getBytes(StandardCharsets.UTF_8));
        // Set after the service exists; login and refresh read it when they are called, not when
        // the service is built, so this order does not affect them.
        basicAuth = "Basic " + new String(base64Data, StandardCharsets.UTF_8);
    }

    /**
     * 密码登录
     */
    public Single<TokenInfo> loginWithPassword(String remarkOrMcId, String pwd) {
        UserInfo userInfo = new UserInfo();
        CipherCodec cryptor = Cryptor.getInstance("AES");

        String encryptPassword = cryptor.encrypt(pwd);
        userInfo.setRemark(remarkOrMcId);
        userInfo.setAccount(encryptPassword);
        // Sends tenant "1", a fresh 10-character random string and the AES-encrypted password as
        // the password form field; the username is passed unchanged.
        return api.requestPasswordToken(basicAuth,
                "1",
                randomHex(10),
                "password",
                remarkOrMcId,
                encryptPassword
        );
    }

    /**
     * 修改用户的开启音视频状态
     */
    public Single<ResponseDTO<Boolean>> updateTrtcType(boolean isTre) {
        String authorization = SdkConfig.getInstance().getLoginDisplay();
        // The flag becomes the path segment: true requests .../updateIsTrtcType/1 and false
        // requests .../updateIsTrtcType/0.
        return api.updateTrtcType(authorization, "1", isTre ? 1 : 0);
    }

    public Retrofit getRetrofit(String cacheKey) {
        return this.retrofitCache.get(cacheKey);
    }

    public void cacheRetrofit(String cacheKey, Retrofit retrofit) {
        this.retrofitCache.put(cacheKey, retrofit);
    }

    /**
     * 刷新令牌
     *
     * @return token
     */
    public Single<TokenInfo> refreshToken(String refreshToken) {
        // Uses the same static basicAuth and tenant "1" as password login, with grant type
        // refresh_token and scope server.
        return api.requestRefreshToken(basicAuth, "1", "refresh_token", "server", refreshToken);
    }

    public <T> T createService(Class<T> service) {
        // The cache key is this.baseUrl, so all services created by this instance share one
        // Retrofit and one OkHttp client.
        Retrofit retrofit = this.getRetrofit(this.baseUrl);
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new LoggingInterceptor(RTCSdk.class.getSimpleName()))
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            cacheRetrofit(this.baseUrl, retrofit);
        }
        return retrofit.create(service);
    }
}
