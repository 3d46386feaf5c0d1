/*
 * Gives a fragment a lazily created Hilt fragment component, injects its members on first attach,
 * and routes its context and layout inflater through a FragmentComponentManager wrapper. Both
 * onAttach overloads call inject, which acts only while baseContext is null, so injection runs at
 * most once per instance. injectMembers casts the component to FragmentInjector and this object to
 * SvipFragment.
 */
package app.svip.page;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.galbevo.commonbusiness.base.BaseView;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableFragment extends BaseView implements GeneratedComponentManager<Object> {
    public ContextWrapper baseContext;
    public final Object componentLock = new Object();
    public volatile FragmentComponentManager componentManager;

    /**
     * Double-checked locking means only the first caller builds the manager, and the volatile
     * field lets later readers skip the lock.
     */
    public final FragmentComponentManager getComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponent();
                }
            }
        }
        return this.componentManager;
    }

    public FragmentComponentManager createComponent() {
        return new FragmentComponentManager(this);
    }

    public final void inject() {
        // baseContext doubles as the injected flag: it is set before injectMembers, so the second
        // onAttach overload finds it non-null and does nothing.
        if (this.baseContext == null) {
            this.baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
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
        // Views inflated by this fragment get the wrapped context rather than the plain host one.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public Context getContext() {
        // Returns null before the first attach, because baseContext is only set inside inject.
        return this.baseContext;
    }

    public void injectMembers() {
        ((FragmentInjector) generatedComponent()).inject((SvipFragment) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Asks DefaultViewModelFactories for a factory built from this fragment and the superclass
        // default.
        ViewModelProvider.Factory factory = DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
        // Falls back to the default factory when DefaultViewModelFactories.getFragmentFactory returns none.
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
        // activity through FragmentComponentManager.findActivity. It fails on any later attach to a different activity.
        if (!(context == null || FragmentComponentManager.findActivity(context) == activity)) {
            sameContext = false;
        }
        // If reattachment to a new activity were allowed, inject would skip it and the old wrapper
        // would remain, so this check fails instead.
        Preconditions.checkState(sameContext, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        inject();
    }

    @Override
    public final Object generatedComponent() {
        return getComponent().generatedComponent();
    }
}
