/*
 * Hilt wiring for a fragment. It wraps the host context, lazily creates one
 * FragmentComponentManager, and injects the fragment once on attach. getContext,
 * onGetLayoutInflater and the view-model factory all go through Hilt wrappers. Both onAttach
 * overloads share the injected flag, so injection runs at most once per instance. initContext must
 * run before contextWrapper is read; getContext and both onAttach methods call it.
 */
package app.prepare;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.util2.CommonUtils;

import component.ComponentHolder;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import hilt.base.BackPressFragment;

import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareFragment;

public abstract class UniversalSearchFragmentBase extends BackPressFragment implements ComponentHolder {
    public boolean contextFromHilt;
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    /**
     * Returns null only when there is no host context and contextFromHilt is false. Otherwise it
     * builds the wrapper on first use and returns it. Once contextFromHilt is true, the stored
     * wrapper is still returned after super.getContext() becomes null.
     */
    @Override
    public final Context getContext() {
        if (super.getContext() == null && !this.contextFromHilt) {
            return null;
        }
        initContext();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Double-checked locking: componentManager is volatile, so only the first caller creates the
     * manager under componentLock, and later callers skip the lock. Every call returns that one
     * manager's component.
     */
    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    /**
     * super.onAttach runs first so a host context exists when initContext wraps it. The component
     * is then cast to UsFragmentInjector, so the Hilt component must implement that interface. The
     * injected flag stops a later call to either overload from injecting again.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        if (!this.injected) {
            this.injected = true;
            UsFragmentInjector injector = (UsFragmentInjector) generatedComponent();
            // Fails if this base is not the one of UsPrepareFragment.
            UsPrepareFragment fragment = (UsPrepareFragment) this;
            injector.inject18();
        }
    }

    /**
     * Clones the inflater in a Hilt context wrapper, so views inflated for this fragment get a
     * context tied to it.
     */
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    /**
     * Does work only on the first call. After that contextWrapper and contextFromHilt stay fixed,
     * so a later host context is never picked up. contextFromHilt records whether the fix flag
     * reports the fix as disabled for the host context.
     */
    public final void initContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFromHilt = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * On a repeat attach, the activity behind the stored wrapper must be this activity, or
     * checkState fails with the message shown. On the first attach contextWrapper is still null,
     * so the check passes.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        boolean z = true;
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            z = false;
        }
        CommonUtils.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        if (!this.injected) {
            this.injected = true;
            UsFragmentInjector injector = (UsFragmentInjector) generatedComponent();
            // Fails if this base is not the one of UsPrepareFragment.
            UsPrepareFragment fragment = (UsPrepareFragment) this;
            injector.inject18();
        }
    }
}
