/*
 * Public fields; each getter returns its field as set.
 */
package com.umeng.verify;

/** Stand-in for the one-key sign-in SDK's result (JSON): code, msg, requestId, token. */
public class VerifyBean {
    public String code;
    public String msg;
    public String requestId;
    public String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getToken() {
        return token;
    }
}
