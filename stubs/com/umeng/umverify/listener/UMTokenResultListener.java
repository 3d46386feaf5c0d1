package com.umeng.umverify.listener;

/** Stand-in for the one-key sign-in SDK's callback; each result is a VerifyBean as JSON. */
public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
