package app.svip.page;

import android.os.Bundle;

import com.galbevo.zftpro.ui.vip.SvipOrderActivity;

import app.core.base.ui.BaseActivity;

/**
 * Base activity that builds its component lazily and injects its fields at the start of onCreate.
 */
public abstract class InjectableActivity extends BaseActivity implements h.a.c.b<Object> {
    public final Object componentLock = new Object();
    public volatile h.a.b.b.c.a componentManager;

    /**
     * Double-checked locking: the volatile field plus the lock make sure only one component is
     * ever created, even with concurrent callers.
     */
    public final h.a.b.b.c.a getComponent() {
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
        // Injection runs before super.onCreate, so injected fields are already set when the base
        // class's onCreate runs.
        injectMembers();
        super.onCreate(bundle);
    }

    public h.a.b.b.c.a createComponent() {
        return new h.a.b.b.c.a(this);
    }

    public void injectMembers() {
        ((SvipOrderInjector) f()).inject((SvipOrderActivity) h.a.c.d_2.a(this));
    }

    @Override
    public final Object f() {
        return getComponent().f();
    }
}
