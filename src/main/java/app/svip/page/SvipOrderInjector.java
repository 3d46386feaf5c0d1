package app.svip.page;

import com.galbevo.zftpro.ui.vip.SvipOrderActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Injection target for SvipOrderActivity, reached through generatedComponent() in InjectableActivity.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface SvipOrderInjector {
    void inject(SvipOrderActivity svipOrderActivity);
}
