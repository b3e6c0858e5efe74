/*
 * Keeps one shared RxJava stream per WebSocket URL, which also serves as the client id, and a map
 * of currently open sockets. configure must run first, since it supplies the OkHttp client, logger
 * and reconnect delay. Subscribing runs ConnectEmitter, which opens the socket, sends an optional
 * first message, starts an optional heartbeat and emits a WebSocketInfo on open, on each message
 * and before each reconnect. IO and timeout failures resubscribe after the delay, and when the
 * last subscriber leaves, the connection is removed and closed. asyncSend connects first when no
 * socket is open.
 */
package com.smart.sdk.websocket;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.slf4j.LoggerFactory;

import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import org.slf4j.Logger;
import okhttp3.WebSocket;

public final class WebSocketManager {

    /**
     * One shared stream per client id, so all callers asking for the same URL share one
     * connection.
     */
    public final Map<String, Observable<WebSocketInfo>> observables;
    // 在WebSocketManager的销毁期间内会使用
    public final Map<String, WebSocket> webSockets;
    /**
     * These are set only by configure; get and connect use them unchecked.
     */
    public OkHttpClient client;
    public long reconnectInterval;
    public TimeUnit reconnectUnit;

    public Logger logger;

    public volatile static WebSocketManager instance;

    public WebSocketManager() {
        observables = new ConcurrentHashMap<>();
        webSockets = new ConcurrentHashMap<>();
    }

    public static WebSocketManager getInstance() {
        if (null == instance) {
            synchronized (WebSocketManager.class) {
                if (null == instance) {
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * 清除缓存
     *
     */
    public void destroy() {
        // The streams are dropped from the cache without disposing their subscribers; the instance
        // is then cleared, so the next getInstance returns a new manager with no client until
        // configure runs again.
        observables.clear();
        for (WebSocket webSocket : webSockets.values()) {
            webSocket.close(1001, "手动关闭");
        }
        webSockets.clear();
        client = null;
        instance = null;
    }

    /**
     * 配置 Manager
     *
     */
    public void configure(Config config) {
        // ok http client
        client = config.client;
        // sslSocketFactory
        if (null != config.sslSocketFactory && null != config.trustManager) {
            // newBuilder keeps the given client's other settings and only adds the custom socket
            // factory and trust manager.
            client = client.newBuilder()
                    .sslSocketFactory(config.sslSocketFactory, config.trustManager)
                    .build();
        }
        // tag
        logger = LoggerFactory.getLogger(config.logTag);
        // reconnect interval
        reconnectInterval = config.reconnectInterval;
        reconnectUnit = config.reconnectUnit;
    }

    /**
     * 关闭并移除指定的连接
     */
    public void closeSocket(String clientId) {
        // Closes with code 1001 and drops the cached stream, so the next get builds a new
        // connection; the entry in webSockets stays until onDispose removes it.
        if (webSockets.size() > 0) {
            WebSocket webSocket = webSockets.get(clientId);
            if (null != webSocket) {
                webSocket.close(1001, "手动关闭");
            }
        }
        if (observables.size() > 0) {
            observables.remove(clientId);
        }
    }

    /**
     * 获取已存在或新建的Observable
     *
     */
    public Observable<WebSocketInfo> get(final String clientId, final String initialMessage,
                                         final String heartbeatMessage) {
        // Returns the cached stream if there is one; otherwise builds a new one and caches it.
        Observable<WebSocketInfo> observable = observables.get(clientId);
        if (null == observable) {
            // retry resubscribes the same ConnectEmitter on IO and timeout errors. doOnDispose
            // sits before share, so it runs only when the last subscriber disposes. doOnNext
            // records the socket on each open event, and share gives all subscribers one
            // connection.
            observable = Observable.create(new ConnectEmitter(clientId, initialMessage, heartbeatMessage))
                    .retry(WebSocketManager::isRetryable)
                    .doOnDispose(() -> removeConnection(clientId))
                    .doOnNext(webSocketInfo -> storeIfOpen(clientId, webSocketInfo))
                    .share()
                    .subscribeOn(Schedulers.io());
            // If another thread cached a stream first, that one is used so only one connection
            // exists per id.
            Observable<WebSocketInfo> existing = observables.putIfAbsent(clientId, observable);
            if (null != existing) {
                observable = existing;
            }
        } else {
            // share does not replay past events, so a late subscriber would miss the open event;
            // startWith first emits a new open WebSocketInfo for the stored socket.
            final WebSocket webSocket = webSockets.get(clientId);
            if (null != webSocket) {
                // 发射connect webSocket单例
                observable = observable
                        .startWith(new WebSocketInfo(webSocket, true));
            }
        }
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Any other error ends the stream without reconnecting.
     */
    public static boolean isRetryable(Throwable e) throws Exception {
        return e instanceof IOException || e instanceof TimeoutException;
    }

    /**
     * close sends any queued text before the close handshake. The observable is removed
     * first so a pending resubscribe stops at the null check in ConnectEmitter.subscribe.
     */
    private void removeConnection(String clientId) throws Exception {
        logger.debug("{} --> onDispose", clientId);
        observables.remove(clientId);
        WebSocket webSocket = webSockets.remove(clientId);
        if (null != webSocket) {
            webSocket.close(1001, "手动关闭");
        }
    }

    /**
     * Records the socket only on open events; message and reconnect events leave the map
     * unchanged.
     */
    private void storeIfOpen(String clientId, WebSocketInfo webSocketInfo) throws Exception {
        if (webSocketInfo.isOnOpen()) {
            webSockets.put(clientId, webSocketInfo.getWebSocket());
        }
    }

    /**
     * 异步发送方法
     *
     * @param clientId clientId
     * @param text   发送文本
     */
    public void asyncSend(final String clientId, final String text) {
        // Example: with an open socket in the map the text is sent at once; with none, or when the
        // socket refuses it, the code falls back to get below.
        if (sendText(webSockets.get(clientId), text)) {
            return;
        }
        get(clientId, "", "")
                .take(1)
                .filter(WebSocketManager::hasSocket)
                .subscribe(webSocketInfo -> resend(text, webSocketInfo),
                        throwable -> logAsyncSendError(clientId, throwable));
    }

    public static boolean hasSocket(WebSocketInfo webSocketInfo) throws Exception {
        return null != webSocketInfo.getWebSocket();
    }

    private void resend(String text, WebSocketInfo info) throws Exception {
        sendText(info.getWebSocket(), text);
    }

    private void logAsyncSendError(String clientId, Throwable throwable) throws Exception {
        logger.warn(clientId + " --> asyncSend", throwable);
    }

    /**
     * Returns false when there is no socket or it refuses the text, which lets asyncSend fall
     * back to connecting. true
     * only means the text was handed to the socket.
     */
    public final boolean sendText(WebSocket webSocket, String text) {
        if (null != webSocket) {
            boolean sent = webSocket.send(text);
            logger.debug("{} --> send: msg={}", webSocket.request().url(), text);
            return sent;
        } else {
            logger.error("The WebSokcet not open");
            return false;
        }
    }

    public void sendTextById(String clientId, String text) {
        sendText(webSockets.get(clientId), text);
    }

    /**
     * 发送byte形式的数据
     *
     * @param clientId   clientId
     * @param byteString byteString
     */
    public void sendBytesById(String clientId, ByteString byteString) {
        sendBytesOn(webSockets.get(clientId), byteString);
    }

    /**
     * Unlike sendText, the result of send is ignored, so a refused message only shows as a missing
     * log line.
     */
    public final void sendBytesOn(WebSocket webSocket, ByteString byteString) {
        if (null != webSocket) {
            webSocket.send(byteString);
            logger.debug("{} --> send: byteMsg={}", webSocket.request().url(), byteString);
        } else {
            logger.error("The WebSokcet not open");
        }
    }

    /**
     * One instance per stream; retry resubscribes this same object, so socket, wsInfo and
     * disposable carry over between attempts.
     */
    public final class ConnectEmitter implements ObservableOnSubscribe<WebSocketInfo> {

        public final String clientId;
        public final String initialMessage;
        public final String heartbeatMessage;

        /**
         * A single mutable event object is emitted every time, so a subscriber that keeps it sees
         * later changes.
         */
        public WebSocketInfo wsInfo = new WebSocketInfo();
        public Disposable disposable;
        public WebSocket socket;

        public ConnectEmitter(String clientId, String initialMessage, String heartbeatMessage) {
            this.clientId = clientId;
            this.initialMessage = initialMessage;
            this.heartbeatMessage = heartbeatMessage;
        }

        @Override
        public void subscribe(ObservableEmitter<WebSocketInfo> emitter) throws Exception {
            if (null == observables.get(clientId)) {
                logger.debug("{} --> NULL", clientId);
                return;
            }

            boolean isRetry = false;
            // A retry is assumed only when an earlier attempt left a socket and the thread is not
            // named "main", so the sleep below never blocks that thread.
            if (null != socket && !"main".equals(Thread.currentThread().getName())) {
                isRetry = true;
            }
            if (isRetry) {
                // 重连前等待设定的间隔，未设置时为2秒
                long intervalTime = reconnectUnit.toMillis(reconnectInterval);
                if (intervalTime == 0) {
                    intervalTime = 2000;
                }
                Thread.sleep(intervalTime);
                logger.debug("{} --> onReconnect", clientId);
                // The reconnect event goes out before the new attempt; after onFailure, wsInfo is
                // a fresh object, so this event carries no socket.
                emitter.onNext(wsInfo.setOnReconnect(true));
            }

            connect(emitter);
        }

        public final void connect(final ObservableEmitter<WebSocketInfo> emitter) {

            // newWebSocket returns at once, and the listener methods run later on OkHttp's
            // threads.
            socket = client.newWebSocket(newRequest(clientId), new WebSocketListener() {
                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    //1000	数据传输完成，一般用作关闭操作
                    //1001	端点消失，多半是服务器停止或者浏览器离开页面
                    logger.info("{} --> onClosed: code={}, reason={}", clientId, code, reason);
                    // Stops the heartbeat; the closed state is only written into wsInfo and not
                    // emitted.
                    if (null != disposable) {
                        disposable.dispose();
                        disposable = null;
                    }
                    wsInfo.setWebSocket(webSocket).setOnOpen(false);
                    webSocket.close(code, reason);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                    logger.info("{} --> onClosing: code={}, reason={}", clientId, code, reason);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {

                    super.onFailure(webSocket, t, response);

                    if (null != disposable) {
                        disposable.dispose();
                        disposable = null;
                    }
                    logger.error(clientId + " --> onFailure", t);

                    // A fresh event object keeps the failed socket out of later events, and
                    // onError passes the failure to retry, which decides from isRetryable whether
                    // to reconnect.
                    wsInfo = new WebSocketInfo();
                    if (!emitter.isDisposed()) {
                        emitter.onError(t);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    logger.debug("{} --> onMessage: text={}", clientId, text);
                    wsInfo.setWebSocket(webSocket).setString(text);
                    if (!emitter.isDisposed()) {
                        emitter.onNext(wsInfo);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    logger.debug("{} --> onMessage: bytes={}", clientId, bytes);
                    wsInfo.setWebSocket(webSocket).setByteString(bytes);
                    if (!emitter.isDisposed()) {
                        emitter.onNext(wsInfo);
                    }
                }

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    logger.debug("{} --> onOpen", clientId);
                    // 进行初次消息的发送工作
                    if (null != initialMessage && initialMessage.length() > 0) {
                        sendText(webSocket, initialMessage);
                    }
                    // 进行心跳机制的发送工作
                    if (null != heartbeatMessage && heartbeatMessage.length() > 0) {
                        scheduleHeartbeat(webSocket);
                    }
                    // 当有了webSocket的链接后,那么你就可以进行相关的数据传输工作
                    webSockets.put(clientId, webSocket);
                    wsInfo.setWebSocket(webSocket).setOnOpen(true);
                    if (!emitter.isDisposed()) {
                        emitter.onNext(wsInfo);
                    }
                }
            });
        }

        public final void scheduleHeartbeat(WebSocket webSocket) {
            // The first heartbeat goes 45 seconds after opening and then every 45 seconds, on
            // RxJava's computation scheduler, until onClosed or onFailure disposes it.
            disposable = Observable.interval(45, TimeUnit.SECONDS)
                    .subscribe(i -> sendHeartbeat(webSocket, i), this::logHeartbeatError);
        }

        private void sendHeartbeat(WebSocket webSocket, Long i) throws Exception {
            sendTextTo(WebSocketManager.this, webSocket, heartbeatMessage);
        }

        private void logHeartbeatError(Throwable throwable) throws Exception {
            logger.error(clientId + " --> onHeartbeat", throwable);
        }
    }

    private static boolean sendTextTo(WebSocketManager ref, WebSocket webSocket, String text) {
        return ref.sendText(webSocket, text);
    }

    /**
     * The client id is used as the URL, so it must be a URL that OkHttp can parse, or building the
     * request throws IllegalArgumentException.
     */
    public final Request newRequest(String url) {
        return new Request.Builder()
                .get()
                .url(url)
                .build();
    }
}
