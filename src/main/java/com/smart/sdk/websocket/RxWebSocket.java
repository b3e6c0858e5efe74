/*
 * Static entry points that send each call to the WebSocketManager singleton, using the URL as the
 * connection key. Empty first and heartbeat messages mean none is sent, because onOpen checks the
 * length. send writes only to an already open socket, while asyncSend opens a connection first
 * when needed.
 */
package com.smart.sdk.websocket;

import io.reactivex.Observable;

import okio.ByteString;

public final class RxWebSocket {

    public static Observable<WebSocketInfo> get(final String url) {
        return get(url, "", "");
    }

    public static Observable<WebSocketInfo> get(final String url, final String msg) {
        return get(url, msg, "");
    }

    public static Observable<WebSocketInfo> get(final String url, final String msg, final String heartbeat) {
        return WebSocketManager.getInstance().get(url, msg, heartbeat);
    }

    public static void setWebSocketConfig(final Config config) {
        WebSocketManager.getInstance().configure(config);
    }

    public static void closeSocket(final String url) {
        WebSocketManager.getInstance().closeSocket(url);
    }

    public static void asyncSend(final String url, final String text) {
        WebSocketManager.getInstance().asyncSend(url, text);
    }

    public static void send(final String url, final String text) {
        WebSocketManager.getInstance().sendTextById(url, text);
    }

    public static void send(final String url, final ByteString byteString) {
        WebSocketManager.getInstance().sendBytesById(url, byteString);
    }

    /**
     * After this, the next call builds a new manager, which needs setWebSocketConfig again.
     */
    public static void destroy() {
        WebSocketManager.getInstance().destroy();
    }
}
