package com.renritor.yuzu.eventbus;

/**
 * Event sent over the EventBus: a code (see EventCode), a payload and a text parameter.
 */
public class NdefineEntity {

    private int code;
    private Object data;
    private String params;

    public NdefineEntity() {
    }

    public NdefineEntity(int code, Object data, String params) {
        this.code = code;
        this.data = data;
        this.params = params;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
