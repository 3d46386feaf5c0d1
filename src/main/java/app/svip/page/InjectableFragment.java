package app.svip.page;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import e.q.c0;

import app.core.base.ui.BaseView;

/**
 * Base fragment that builds its component lazily, wraps its context and injects its fields once,
 * on first attach.
 */
public abstract class InjectableFragment extends BaseView implements h.a.c.b<Object> {
    public ContextWrapper baseContext;
    public final Object componentLock = new Object();
    public volatile h.a.b.b.c.e_2 componentManager;

    /**
     * Double-checked locking on a volatile field, so at most one component is ever created.
     */
    public final h.a.b.b.c.e_2 getComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponent();
                }
            }
        }
        return this.componentManager;
    }

    public h.a.b.b.c.e_2 createComponent() {
        return new h.a.b.b.c.e_2(this);
    }

    public final void inject() {
        // baseContext doubles as the "already injected" flag, so both onAttach overloads can call
        // this and injection still runs only once.
        if (this.baseContext == null) {
            this.baseContext = h.a.b.b.c.e_2.b(super.getContext(), this);
            injectMembers();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return LayoutInflater.from(h.a.b.b.c.e_2.c(onGetLayoutInflater, this));
    }

    /**
     * Returns the wrapped context, not the host's, and stays null until the first attach.
     */
    @Override
    public Context getContext() {
        return this.baseContext;
    }

    public void injectMembers() {
        ((FragmentInjector) f()).inject((SvipFragment) h.a.c.d_2.a(this));
    }

    @Override
    public c0.b getDefaultViewModelProviderFactory() {
        c0.b factory = h.a.b.b.b.a.b(this);
        // Falls back to the default factory when h.a.b.b.b.a.b returns none.
        if (factory == null) {
            factory = super.getDefaultViewModelProviderFactory();
        }
        return factory;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper context = this.baseContext;
        boolean sameContext = true;
        // The check passes on a first attach, or when the stored context maps back to this same
        // activity through e_2.d. It fails on any later attach to a different activity.
        if (!(context == null || h.a.b.b.c.e_2.d(context) == activity)) {
            sameContext = false;
        }
        h.a.c.c.c(sameContext, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        inject();
    }

    @Override
    public final Object f() {
        return getComponent().f();
    }
}
