package com.melrevia.common.socket.entity;

/**
 * One packet of the chat-room protocol: the app id, the command (op), option bits (see
 * COMMAND_OPTIONS) and a JSON body.
 */
public class CommandBean {

    private int appId;
    private int op;
    private int options;
    private String content;

    public int getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId == null ? 0 : appId;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getOptions() {
        return options;
    }

    public void setOptions(int options) {
        this.options = options;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
