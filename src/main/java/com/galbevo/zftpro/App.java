/*
 * Order in onCreate matters: AppUtils gets the application before anything reads AppUtils.app, the
 * ARouter service group is added before init, and Routes.addAll runs after init because
 * ARouter.getInstance() throws before it. A reflection failure while adding the group becomes an
 * IllegalStateException that stops startup.
 */
package com.galbevo.zftpro;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.galbevo.commonbusiness.util.AppUtils;

import dagger.hilt.android.HiltAndroidApp;

/**
 * The Hilt application. ARouter has no generated route index here: its own service group and
 * the app's route groups ({@link Routes}) are registered by hand.
 */
@HiltAndroidApp(Application.class)
public class App extends Hilt_App {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.setApp(this);
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        Routes.addAll();
    }
}
