/*
 * Hilt wiring for a browse host fragment. The class is its own GeneratedComponentManager: it
 * lazily creates one FragmentComponentManager and hands out that manager's component. The host
 * context is wrapped once by initContext and returned by getContext and used by the inflater. The
 * fragment is injected through SeriesFragmentInjector on its first attach, by whichever onAttach
 * overload runs first.
 */
package app.series.navigation;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.util2.CommonUtils;

import lorledor.FlexibleBrowseHostFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import tv.solvinia.mol3.vod.ui.series.SeriesHostFragment;

public abstract class SeriesFragmentBase extends FlexibleBrowseHostFragment implements GeneratedComponentManager<Object> {
    public boolean contextFromHilt;
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    /**
     * Returns null only when there is no host context and contextFromHilt is false. Otherwise it
     * returns the wrapper, building it on first use. Once contextFromHilt is true, the stored
     * wrapper is still returned after the host context is gone.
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
     * componentManager is volatile and checked twice, so only one manager is ever created, under
     * componentLock. Calls after the first skip the lock.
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
     * super.onAttach must run before initContext so a host context exists to wrap. The component
     * must implement SeriesFragmentInjector for the cast to succeed. Setting injected before
     * inject4 stops a repeat attach from injecting twice.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        if (!this.injected) {
            this.injected = true;
            SeriesFragmentInjector injector = (SeriesFragmentInjector) generatedComponent();
            // Fails if this base is not the one of SeriesHostFragment.
            SeriesHostFragment fragment = (SeriesHostFragment) this;
            injector.inject4();
        }
    }

    /**
     * Re-creates the inflater with a Hilt context wrapper, so views inflated for this fragment get
     * a context tied to it.
     */
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    /**
     * Does work only on the first call. Afterwards the wrapper and contextFromHilt are fixed for
     * the fragment's life, even if the host context changes.
     */
    public final void initContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFromHilt = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * On a repeat attach, the activity found behind the stored wrapper must be this activity, or
     * checkState fails. A null wrapper, as on the first attach, passes.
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
            SeriesFragmentInjector injector = (SeriesFragmentInjector) generatedComponent();
            // Fails if this base is not the one of SeriesHostFragment.
            SeriesHostFragment fragment = (SeriesHostFragment) this;
            injector.inject4();
        }
    }
}
