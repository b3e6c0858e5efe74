/*
 * Describes one event on a WebSocket connection: the socket, the last text or bytes received, and
 * whether the link is open or reconnecting. ConnectEmitter reuses one instance for every event on
 * a connection, changing it through the chaining setters that return this.
 */
package com.smart.sdk.websocket;

import okio.ByteString;

import okhttp3.WebSocket;

public class WebSocketInfo {

    /**
     * 注意:
     * 1.当服务端推送的消息为文本形式的时候,请使用setString(String msg)方法赋值.之后你就可以直接使用 String msg = webSocketInfo.getString()获取文本内容了.
     * 2.当服务端推送的消息为字节形式的时候,请使用setByteString(ByteString byteString)方法赋值.之后你就可以直接使用 ByteString byteStrings = webSocketInfo.getByteString()获取字节内容了.
     * 3.WebSocketInfo类的onOpen字段为boolean类型,为true时表示当前WebSocket已连接,为false时为连接断开.
     * 4.WebSocketInfo的用法为 : webSocketInfo.getWebSocket().send("你的聊天信息") [向服务器端发送消息给]; 服务端推送消息截取:  webSocketInfo.getString() [接收由服务端发送来的消息];
     * 5.onReconnect字段为true时,标识WebSocket为重连状态;为false时WebSocket不为重连状态.
     */

    private WebSocket  webSocket;
    private String     string;
    private ByteString byteString;
    private boolean    onOpen;
    private boolean    onReconnect;

    public WebSocketInfo() {
    }

    public WebSocketInfo(WebSocket webSocket, boolean onOpen) {
        this.webSocket = webSocket;
        this.onOpen = onOpen;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public WebSocketInfo setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
        return this;
    }

    public String getString() {
        return string;
    }

    /**
     * Setting text clears the bytes, so at most one payload is set at a time.
     */
    public WebSocketInfo setString(String string) {
        this.string = string;
        byteString = null;
        return this;
    }

    public ByteString getByteString() {
        return byteString;
    }

    /**
     * Setting bytes resets the text to an empty string, not null, so getString never returns null
     * after this call.
     */
    public WebSocketInfo setByteString(ByteString byteString) {
        string = "";
        this.byteString = byteString;
        return this;
    }

    public boolean isOnOpen() {
        return onOpen;
    }

    /**
     * Open and reconnecting cannot both be true: marking the socket open clears the reconnect
     * flag.
     */
    public WebSocketInfo setOnOpen(boolean onOpen) {
        if (onOpen) onReconnect = false;
        this.onOpen = onOpen;
        return this;
    }

    public boolean isOnReconnect() {
        return onReconnect;
    }

    /**
     * The reverse rule: entering the reconnect state clears the open flag.
     */
    public WebSocketInfo setOnReconnect(boolean onReconnect) {
        if (onReconnect) onOpen = false;
        this.onReconnect = onReconnect;
        return this;
    }

}
