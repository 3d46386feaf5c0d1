package com.galbevo.auth.ui;

import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import androidx.lifecycle.LiveData;

import com.alibaba.android.arouter.launcher.ARouter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Receives the reloaded merchant info and opens the main page when its status is 400.
 */
public final class AuthStatusChangeCallback extends Lambda implements Function1 {
    /**
     * Stateless singleton. PreviewActivity passes it when a submission returns code 7000.
     */
    public static final AuthStatusChangeCallback INSTANCE = new AuthStatusChangeCallback();

    public final void onMerchantInfo(LiveData<MerchantInfo> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        MerchantInfo info = it.getValue();
        if (info != null) {
            CommonEnum status = info.getStatus();
            // A null info, a null status or any status other than 400 triggers no navigation.
            if (status != null && 400 == status.getId()) {
                ARouter.getInstance().build("/app/main").navigation();
            }
        }
    }

    @Override
    public Object invoke(Object o) {
        // Any argument other than a LiveData fails this cast with ClassCastException.
        onMerchantInfo((LiveData) o);
        return Unit.INSTANCE;
    }

    public AuthStatusChangeCallback() {
        super(1);
    }
}
