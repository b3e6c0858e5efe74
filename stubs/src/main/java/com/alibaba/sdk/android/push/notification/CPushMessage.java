// Stand-in for the Aliyun push SDK's CPushMessage, a pass-through message handed to
// MessageReceiver.onMessage: its app id, message id, title and content.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private String appId;
    private String messageId;
    private String title;
    private String content;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
