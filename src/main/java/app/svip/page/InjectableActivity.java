/*
 * Gives an activity a lazily created Hilt activity component and injects its members before the
 * base onCreate runs. injectMembers casts the component to SvipOrderInjector and this object to
 * SvipOrderActivity, so a subclass must be that activity.
 */
package app.svip.page;

import android.os.Bundle;

import com.galbevo.zftpro.ui.vip.SvipOrderActivity;

import com.galbevo.commonbusiness.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    public final Object componentLock = new Object();
    public volatile ActivityComponentManager componentManager;

    /**
     * Double-checked locking on the volatile field means only the first caller builds the manager,
     * and later calls skip the lock.
     */
    public final ActivityComponentManager getComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponent();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Injection runs before super.onCreate so injected fields are already set when base-class
        // setup runs.
        injectMembers();
        super.onCreate(bundle);
    }

    public ActivityComponentManager createComponent() {
        return new ActivityComponentManager(this);
    }

    public void injectMembers() {
        ((SvipOrderInjector) generatedComponent()).inject((SvipOrderActivity) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponent().generatedComponent();
    }
}
