package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the analytics SDK: events are accepted and recorded nowhere. */
public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
