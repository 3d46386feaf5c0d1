/*
 * Filled by Gson from each answer's JSON; only msg can be changed afterwards, which lets an
 * observer reword the toast that RxHelper shows.
 */
package com.galbevo.commonbusiness.entity;

/**
 * The backend's answer to every call: code 200 is success, msg the server's message.
 */
public class ResponseInfo<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccessResult() {
        return code == 200;
    }
}
