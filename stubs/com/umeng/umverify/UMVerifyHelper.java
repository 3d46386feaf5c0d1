/*
 * Both answers read onekey.phone when called, so setting it later changes the result; the type,
 * context and timeout arguments are ignored, and the page and logger setters do nothing because no
 * auth page appears.
 */
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.UUID;

/**
 * Stand-in for the carrier one-key sign-in service (not served by any registry). The device's
 * phone number is the setting "onekey.phone" (a system property). With a number, the
 * environment check answers 600024 and getLoginToken answers 600000 with a requestId and a
 * token for that number (the number, Base64: the backend stand-in's oneKeyLogin reads it back).
 * Without one, both answer 600009 and a message. Answers come on the main thread.
 */
public class UMVerifyHelper {

    private final UMTokenResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void checkEnvAvailable(int type) {
        answer("600024", null, null);
    }

    public void getLoginToken(Context context, int timeout) {
        answer("600000", UUID.randomUUID().toString(),
                Base64.encodeToString(System.getProperty("onekey.phone", "").getBytes(), Base64.NO_WRAP));
    }

    private void answer(String code, String requestId, String token) {
        JsonObject ret = new JsonObject();
        if (System.getProperty("onekey.phone", "").isEmpty()) {
            ret.addProperty("code", "600009");
            ret.addProperty("msg", "无法获取本机号码，请使用账号登录");
            main.post(() -> listener.onTokenFailed(ret.toString()));
            return;
        }
        ret.addProperty("code", code);
        ret.addProperty("msg", "成功");
        ret.addProperty("requestId", requestId);
        ret.addProperty("token", token);
        main.post(() -> listener.onTokenSuccess(ret.toString()));
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void keepAuthPageLandscapeFullScreen(boolean keep) {
    }

    public void setAuthSDKInfo(String info) {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
