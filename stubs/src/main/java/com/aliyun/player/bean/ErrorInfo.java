// Stand-in for the Aliyun player SDK (ErrorInfo): the message and extra text an error carries.
package com.aliyun.player.bean;

public class ErrorInfo {
    private String msg;
    private String extra;

    public ErrorInfo() {
    }

    public ErrorInfo(String msg, String extra) {
        this.msg = msg;
        this.extra = extra;
    }

    public String getMsg() {
        return msg;
    }

    public String getExtra() {
        return extra;
    }
}
