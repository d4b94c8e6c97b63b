package com.tv189.pushtv.bean;

/**
 * The API's envelope: code 0 means success, msg says why not.
 */
public class Response extends BaseBean {
    private int code = -1;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
