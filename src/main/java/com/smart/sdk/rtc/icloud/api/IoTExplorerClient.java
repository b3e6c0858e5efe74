/*
 * Talks to the backend at the push and explorer URLs from SdkConfig in two ways: a WebSocket push
 * stream and signed HTTP requests for device actions. The stream is opened with a subscribe
 * request and a heartbeat built from the session's keys. Every HTTP call goes through sendRequest,
 * which adds common fields, signs the map with the session secret key and posts it via a Retrofit
 * service cached per base URL. The stream drops empty frames, completes after an invalid-token
 * reply and turns each frame into a ReceiveMsg.
 */
package com.smart.sdk.rtc.icloud.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.smart.sdk.rtc.icloud.http.interceptor.JsonHeadersInterceptor;
import com.smart.sdk.rtc.icloud.http.interceptor.LoggingInterceptor;
import com.smart.sdk.rtc.icloud.api.model.ActivePushRequest;
import com.smart.sdk.rtc.icloud.api.model.ApiResult;
import com.smart.sdk.rtc.icloud.api.model.HeartBeatRequest;
import com.smart.sdk.rtc.icloud.api.model.RequestEnvelope;
import com.smart.sdk.rtc.icloud.api.sign.SignatureUtils;
import com.smart.sdk.rtc.icloud.config.SdkConfig;
import com.smart.sdk.rtc.icloud.entity.ReceiveMsg;
import com.smart.sdk.websocket.Config;
import com.smart.sdk.websocket.RxWebSocket;
import com.smart.sdk.websocket.WebSocketInfo;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class IoTExplorerClient {
    public final static Logger log = LoggerFactory.getLogger("TXIotExplorer");
    public final SessionData session;
    public final Gson gson;
    public final OkHttpClient httpClient;

    public IoTExplorerClient(SessionData session) {
        this.session = session;
        // This Gson serializes and parses only fields marked @Expose, both for socket messages and
        // for Retrofit bodies.
        this.gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        this.httpClient = new OkHttpClient.Builder()
                .addInterceptor(new JsonHeadersInterceptor())
                .addInterceptor(new LoggingInterceptor("TXIotExplorer"))
                .build();
        // The socket settings go through a static RxWebSocket call, so each new client replaces
        // them; reconnects wait 2 seconds.
        RxWebSocket.setWebSocketConfig(new Config.Builder()
                .setLogTag("TXIotExplorer")
                .setClient(httpClient)
                .setReconnectInterval(2, TimeUnit.SECONDS)
                .build());

    }

    /**
     * AppKey is filled from getAccessToken and AccessToken from getToken, and each envelope gets
     * its own random request id.
     */
    public Observable<ReceiveMsg> subscribeTopics(String[] topics) {
        // 订阅消息
        RequestEnvelope activePush = new ActivePushRequest()
                .setAppKey(session.getAccessToken())
                .setAccessToken(session.getToken())
                .setDeviceIds(topics)
                .buildActivePushRequest()
                .setReqId(UUID.randomUUID().toString());
        // 心跳请求
        RequestEnvelope heartBeat = new HeartBeatRequest()
                .setAppKey(session.getAccessToken())
                .setAccessToken(session.getToken())
                .setDeviceIds(topics)
                .buildYunApiRequest()
                .setReqId(UUID.randomUUID().toString());

        // The JSON of the subscribe request and the heartbeat is passed with the push URL, and
        // work runs on the io scheduler. filter comes before takeUntil so isInvalidToken never
        // sees a null string. takeUntil still emits the invalid-token frame before completing, so
        // that frame is parsed too.
        return RxWebSocket
                .get(SdkConfig.getInstance().getPushUrl(), gson.toJson(activePush), gson.toJson(heartBeat))
                .subscribeOn(Schedulers.io())
                .filter(IoTExplorerClient::isValidMessage)
                .takeUntil(IoTExplorerClient::isInvalidToken)
                .map(this::parseMessage);
    }

    public Single<ApiResult> callDevice(String deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("Action", "App::IotRTC::CallDevice");
        params.put("DeviceId", deviceId);
        return sendRequest(params);
    }
    public Single<ApiResult> getDeviceData(String productId, String deviceName) {
        Map<String, Object> params = new HashMap<>();
        params.put("Action", "AppGetDeviceData");
        params.put("ProductId", productId);
        params.put("DeviceName", deviceName);
        return sendRequest(params);
    }

    public Single<ApiResult> controlDevice(String productId, String deviceName, JsonObject data) {
        Map<String, Object> params = new HashMap<>();
        params.put("Action", "AppControlDeviceData");
        params.put("ProductId", productId);
        params.put("DeviceName", deviceName);
        // The device data travels as its JSON text rather than as a nested object.
        params.put("Data", data.toString());
        return sendRequest(params);
    }

    public Single<ApiResult> sendRequest(Map<String, Object> params) {
        // Signing comes after the common fields so the signature covers Timestamp, Nonce and the
        // token. The caller's map is modified in place.
        fillCommonParams(params);
        signParams(params);
        return createApi().queryTokenApi(params);
    }

    public static boolean isValidMessage(WebSocketInfo it) throws Exception {
        return it.getString() != null && it.getString().length() > 0;
    }

    public static boolean isInvalidToken(WebSocketInfo it) throws Exception {
        String json = it.getString();
        boolean b = json.contains("InvalidParameterValue.InvalidAccessToken");
        log.info("takeUntil: {}, json={}", b, json);
        return b;
    }

    private ReceiveMsg parseMessage(WebSocketInfo i) throws Exception {
        String json = i.getString();
        return ReceiveMsg.parse(gson, json);
    }

    public final void fillCommonParams(Map<String, Object> params) {
        params.put("busi", "studio");
        params.put("Platform", "android");
        params.put("RequestId", UUID.randomUUID().toString());
        params.put("AppKey", session.getAccessToken());
        params.put("Timestamp", System.currentTimeMillis() / 1000);
        Random random = new Random();
        // Nonce must be a positive integer
        int i = random.nextInt(10) + 1;
        params.put("Nonce", i);
        // The token is added only while the session has not expired; an expired session signs the
        // request without it.
        if (!session.isExpired()) {
            params.put("AccessToken", session.getToken());
        }
    }

    public final void signParams(Map<String, Object> params) {
        // The signature is computed over the map before Signature itself is put in.
        params.put("Signature", SignatureUtils.sign(params, session.getSecretKey()));
    }

    public final CloudApi createApi() {
        String baseUrl = SdkConfig.getInstance().getExplorerUrl();
        Retrofit ins = RetrofitManager.getInstance().getRetrofit(baseUrl);
        // A Retrofit instance is built only on a cache miss, so later clients for the same URL
        // reuse the first client's OkHttp client and Gson.
        if (ins == null) {
            ins = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            RetrofitManager.getInstance().putRetrofit(baseUrl, ins);
        }

        // Each call creates a new service proxy from the cached Retrofit.
        return ins.create(CloudApi.class);
    }
}
