/*
 * Manages one user's login and the push-message stream tied to it. A user-id login fills the
 * shared SessionData from an unexpired stored token or by registering the user. It then arms a
 * timer that fetches a fresh token 180 seconds before expiry; a changed token is saved and
 * restarts the WebSocket. Client-credential logins keep a second timer that refreshes through
 * ApiClient. Observers of subscribe() share one subject, and the socket starts on subscription and
 * stops on logout.
 */
package com.smart.sdk.rtc.icloud.api;

import android.content.Context;
import android.text.TextUtils;

import com.smart.sdk.rtc.RTCSdk;
import com.smart.sdk.rtc.icloud.IoTAuth;
import com.smart.sdk.rtc.icloud.api.model.AccessTokenInfo;
import com.smart.sdk.rtc.icloud.api.model.UserTokenInfo;
import com.smart.sdk.rtc.icloud.api2.ApiClient;
import com.smart.sdk.rtc.icloud.config.SdkConfig;
import com.smart.sdk.rtc.icloud.entity.ReceiveMsg;
import com.smart.sdk.rtc.icloud.entity.ResponseDTO;
import com.smart.sdk.rtc.icloud.entity.ResultDTO;
import com.smart.sdk.rtc.icloud.storage.UserTokenDao;
import com.smart.sdk.rtc.icloud.auth.TokenInfo;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseApiClient;

public class IoTAuthImpl extends BaseApiClient implements IoTAuth {
    public final static Logger log = LoggerFactory.getLogger(RTCSdk.class.getSimpleName());
    public final UserApi userApi;
    public final SessionData session;
    public final UserTokenDao storage;
    public final ApiClient authService;

    /**
     * Created by the first subscribe() and set back to null by stopWebSocket, so a subscribe after
     * logout gets a new subject.
     */
    public Subject<ReceiveMsg> msgSubject;
    /**
     * scheduleLoginRetry disposes the previous task before replacing it, so at most one token
     * fetch is pending.
     */
    public Disposable retryTask;
    /**
     * Holds only the delayed refresh; the immediate refresh path in scheduleRefresh is not stored
     * here, so cancelRefresh cannot stop it.
     */
    public Disposable refreshTask;
    public Disposable wsSubscription;

    public IoTAuthImpl(Context androidContext, SessionData session) {
        super(SdkConfig.getInstance().getRtcEndpoint());
        this.userApi = createService(UserApi.class);
        this.session = session;
        this.storage = new UserTokenDao(androidContext, gson);
        this.authService = new ApiClient();
    }

    @Override
    public Single<ResponseDTO<Boolean>> userAuth(boolean isTrtcType) {
        return authService.updateTrtcType(isTrtcType);
    }

    @Override
    public String getLoginUser() {
        return session.getUserId();
    }

    @Override
    public Single<ResultDTO> login(String userId) {
        //添加用户信息
        SdkConfig.getInstance().setClientKey(userId);
        // Maybe.create is lazy, so the store is read only when the returned Single is subscribed.
        // An unexpired token succeeds; a missing or expired one completes empty.
        Maybe<ResponseDTO<UserTokenInfo>> localSrc = Maybe.create(s ->
                loadCachedLogin(userId, s));

        Single<ResponseDTO<UserTokenInfo>> auth = userApi.registerUser(userId, "TRTC")
                .doOnSuccess(resp -> saveLoginToken(userId, resp));

        // An empty cache falls through to registerUser, which saves the token. Either way
        // onLoginSuccess then schedules the next token fetch, and the ResponseDTO itself is
        // returned as the ResultDTO.
        return localSrc.switchIfEmpty(auth)
                .doOnSuccess(resp -> onLoginSuccess(userId, resp))
                .map(IoTAuthImpl::toResultDto);
    }

    @Override
    public Single<ResultDTO> login(String clientId, String clientKey) {
        // handleAuthResult stores the token and arms the refresh timer first. The flow then
        // continues as a user-id login with the id the server returned, even when the access token
        // was empty.
        return authService.loginWithPassword(clientId, clientKey)
                .doOnSuccess(this::handleAuthResult)
                .flatMap(this::reloginByRefresh);
    }

    @Override
    public void logout() {
        // Retry and refresh timers are disposed first so they do not fire against the cleared
        // session. stopWebSocket then completes and drops the subject.
        if (retryTask != null) {
            retryTask.dispose();
        }
        cancelRefresh();
        session.setUserId(null);
        session.clear();
        stopWebSocket();
    }

    @Override
    public Single<TokenInfo> refreshAuToken() {
        String refreshToken = SdkConfig.getInstance().getRefreshToken();
        // Success passes through handleRefreshedToken, which schedules the next refresh, so each
        // refresh arms the following one.
        return authService.refreshToken(refreshToken)
                .doOnSuccess(this::handleRefreshedToken);
    }

    @Override
    public synchronized Observable<ReceiveMsg> subscribe() {
        if (msgSubject == null) {
            msgSubject = PublishSubject.create();
        }

        // Every new observer triggers startWebSocket, which returns early while a stream is live,
        // so many observers share one socket.
        return msgSubject.doOnSubscribe(this::reconnectOnSubscribe);
    }

    private void loadCachedLogin(String userId, MaybeEmitter<ResponseDTO<UserTokenInfo>> emitter) throws Exception {
        UserTokenInfo token = storage.getUserToken(userId);
        if (token != null && !token.isExpired()) {
            session.setUserId(token.getUserId());
            session.copyFrom(token);
            emitter.onSuccess(ResponseDTO.success(token));
        } else {
            emitter.onComplete();
        }
    }

    private void onLoginSuccess(String userId, ResponseDTO<UserTokenInfo> resp) throws Exception {
        // 登录成功，定时刷新
        if (resp.isSuccessful()) {
            log.info("登录成功");
            scheduleTokenRefreshAt(resp.getData().getExpireAt(), userId);
        }
    }

    private void saveLoginToken(String userId, ResponseDTO<UserTokenInfo> response) throws Exception {
        if (response.isSuccessful()) {
            // 本地保存
            session.setUserId(response.getData().getUserId());
            session.copyFrom(response.getData());
            // The session is stored under the requested user id, which may differ from the id the
            // server returned.
            storage.saveUserToken(userId, session);
        }
    }

    public static boolean isNotifyApplication(ReceiveMsg msg) throws Exception {
        // 过滤指定对象
        return "NotifyApplication".equals(msg.getAction());
    }

    public static ResultDTO toResultDto(ResponseDTO<UserTokenInfo> resp) throws Exception {
        return resp;
    }

    private boolean shouldKeepListening(ReceiveMsg msg) throws Exception {
        // Checked by takeWhile on each arriving message: once the subject is gone or has no
        // observers, the socket stream completes. Until the next message arrives, the stream stays
        // open after the last observer leaves.
        boolean b = msgSubject != null && msgSubject.hasObservers();
        log.debug("takeWhile: {}", b);
        return b;
    }

    private void dispatchMessage(ReceiveMsg receiveMsg) throws Exception {
        msgSubject.onNext(receiveMsg);
    }

    // 延时重新获取 token
    public final void scheduleLoginRetry(long delaySeconds, String userId) {
        if (retryTask != null) {
            retryTask.dispose();
        }
        // Negative delays, as when expiry is less than 180 seconds away, are clamped to an
        // immediate fetch on the io scheduler.
        retryTask = Single.timer(delaySeconds < 0 ? 0 : delaySeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .flatMap(delay -> refetchToken(userId, delay))
                .subscribe(resp -> onTokenRefreshed(userId, resp), e -> onTokenError(userId, e));
    }

    /**
     * A failed request lands here and retries after 30 seconds, so fetches repeat until one
     * succeeds or logout disposes the task.
     */
    private void onTokenError(String userId, Throwable e) {
        log.error("token 更新异常！", e);
        scheduleLoginRetry(30, userId);
    }

    private void onTokenRefreshed(String userId, ResponseDTO<AccessTokenInfo> resp) throws Exception {
        if (resp.isSuccessful()) {
            // Only a token different from the session's counts as an update. A repeated token,
            // like an unsuccessful response, falls through to a 30-second retry.
            if (!resp.getData().getToken().equals(session.getToken())) {
                log.info("token 更新成功！");
                session.copyFrom(resp.getData());
                storage.saveUserToken(userId, session);
                // The session already holds the new token, so the restarted socket, built from the
                // session, subscribes with it.
                resubscribeOnTokenChange();
                // 按新 token 的过期时间安排下次获取
                scheduleTokenRefreshAt(resp.getData().getExpireAt(), userId);
                return;
            } else {
                log.info("token 未更新！");
            }
        } else {
            log.info("token 更新失败: code={}, msg={}", resp.getCode(), resp.getMsg());
        }
        scheduleLoginRetry(30, userId);
    }

    private Single<ResponseDTO<AccessTokenInfo>> refetchToken(String userId, Long delay) throws Exception {
        log.info("token 运行时过期，重新获取...");
        return userApi.getToken(userId, "TRTC");
    }

    public final void resubscribeOnTokenChange() {
        if (msgSubject != null && msgSubject.hasObservers()) {
            log.info("token 变更，重新订阅...");
            // Disposing first matters, because startWebSocket returns early while the old
            // subscription is still live.
            if (wsSubscription != null) {
                wsSubscription.dispose();
            }
            startWebSocket();
        }
    }

    private Single<ResultDTO> reloginByRefresh(TokenInfo it) throws Exception {
        // 使用返回的用户 ID 登录
        return login(String.valueOf(it.getUserInfo().getUserId()));
    }

    private void handleAuthResult(TokenInfo tokenInfo) throws Exception {
        if (!TextUtils.isEmpty(tokenInfo.getAccessToken())) {
            // Only a non-empty access token is handed to SdkConfig and rescheduled; an empty one
            // leaves the stored login and timers as they were.
            SdkConfig.getInstance().clearLogin(tokenInfo);
            // 重置刷新时间
            scheduleRefresh(tokenInfo);
        }
    }

    private void handleRefreshedToken(TokenInfo tokenInfo) throws Exception {
        if (!TextUtils.isEmpty(tokenInfo.getAccessToken())) {
            SdkConfig.getInstance().clearLogin(tokenInfo);
            // 重置刷新时间
            scheduleRefresh(tokenInfo);
        }
    }

    public final synchronized void startWebSocket() {
        if (wsSubscription != null && !wsSubscription.isDisposed()) {
            return;
        }

        // A new IoTExplorerClient is built for each start so its requests carry the session's
        // current tokens. "*" is passed as the device id list, and only NotifyApplication actions
        // reach the subject.
        wsSubscription = new IoTExplorerClient(session)
                .subscribeTopics(new String[]{"*"})
                .takeWhile(this::shouldKeepListening)
                .filter(IoTAuthImpl::isNotifyApplication)
                .subscribe(this::dispatchMessage);
    }

    private void reconnectOnSubscribe(Disposable disposable) throws Exception {
        startWebSocket();
    }

    public final synchronized void stopWebSocket() {
        if (wsSubscription != null) {
            wsSubscription.dispose();
        }
        if (msgSubject != null) {
            // Completing the subject ends every current observer's stream; nulling it makes the
            // next subscribe() create a fresh one.
            msgSubject.onComplete();
            msgSubject = null;
        }
    }

    public final void scheduleTokenRefreshAt(long time, String userId) {
        // Expiry is compared in epoch seconds. With now = 1000 and expireAt = 4600, the fetch runs
        // after 4600 - 1000 - 180 = 3420 seconds.
        long now = System.currentTimeMillis() / 1000;
        log.info("now={}, expireAt={}", now, time);
        // 在过期前 180 秒重新获取 token
        scheduleLoginRetry(time - now - 180, userId);
    }

    public final void scheduleRefresh(TokenInfo it) {
        cancelRefresh();
        long delay = it.getExpiresIn();
        if (delay == 0) return;
        // expiresIn is in seconds, and 0 schedules nothing. A lifetime over 1800 refreshes 1800
        // seconds early, so 7200 waits 5400 seconds. Any other value, negatives included,
        // refreshes at once.
        if (delay > 1800) {
            delay -= 1800;
            log.info("start refresh token delay={}", delay);
            refreshTask = Single.timer(delay, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::onRefreshTimer);
        } else {
            log.info("start refresh token");
            refreshAuToken().subscribeOn(Schedulers.io()).subscribe(t -> { }, e -> log.error("token 刷新失败", e));
        }
    }

    private void onRefreshTimer(Long time) throws Exception {
        refreshAuToken().subscribe(t -> { }, e -> log.error("token 刷新失败", e));
    }

    public final void cancelRefresh() {
        if (refreshTask != null && !refreshTask.isDisposed()) {
            refreshTask.dispose();
        }
    }
}
