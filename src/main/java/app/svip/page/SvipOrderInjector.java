package app.svip.page;

import com.galbevo.zftpro.ui.vip.SvipOrderActivity;

/**
 * Injection target for SvipOrderActivity, reached through f() in InjectableActivity.
 */
public interface SvipOrderInjector {
    void inject(SvipOrderActivity svipOrderActivity);
}
