/*
 * Makes the search overview fragment a Dagger Hilt entry point. It wraps the host context so
 * lookups reach the fragment's component, provides a Hilt view model factory, and injects the
 * fragment a single time on attach. generatedComponent builds the component manager lazily. Both
 * onAttach overloads wrap the context and then cast that component to SearchOverviewInjector. The
 * injected flag stops the second overload, or a repeated attach, from injecting again.
 */
package app.search.detail;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;


import lorledor.BaseBrowseFragment;

import dagger.hilt.internal.Preconditions;

import tv.solvinia.mol3.vod.ui.search.StreamSearchOverviewFragment;

public abstract class OverviewFragmentBase extends BaseBrowseFragment implements GeneratedComponentManager<Object> {

    /**
     * Wrapped host context, created on the first initializeComponentContext call and reused from
     * then on.
     */
    public ContextWrapper componentContext;

    /**
     * Set from FragmentGetContextFix.isFragmentGetContextFixDisabled on the first wrap. When false, getContext() returns null once the fragment
     * has no host context.
     */
    public boolean contextFixDisabled;

    /**
     * Volatile so the lock-free read in generatedComponent never sees a manager that is only
     * partly built.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Set ahead of the inject call, so later onAttach calls leave the fragment as already
     * injected.
     */
    public boolean injected = false;

    /**
     * Calls super.getContext() since getContext below delegates here, and calling the override
     * would recurse.
     */
    public final void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // With the flag true, the previously cached wrapper is returned even after the host
        // context is gone.
        if (super.getContext() == null && !this.contextFixDisabled) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the lock guards only the first creation, and the inner check
        // keeps a single manager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        if (!this.injected) {
            this.injected = true;
            SearchOverviewInjector injector = (SearchOverviewInjector) generatedComponent();
            // Fails fast if this base is used by another fragment type.
            StreamSearchOverviewFragment fragment = (StreamSearchOverviewFragment) this;
            injector.injectOverview();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The clone carries a context wrapped for this fragment, so inflated views can reach its
        // component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        boolean sameContext = true;
        // True when nothing is wrapped yet or the wrapper's activity is the one being attached;
        // any other activity fails checkState, which throws.
        if (!(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity)) {
            sameContext = false;
        }
        Preconditions.checkState(sameContext, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!this.injected) {
            this.injected = true;
            SearchOverviewInjector injector = (SearchOverviewInjector) generatedComponent();
            // Fails fast if this base is used by another fragment type.
            StreamSearchOverviewFragment fragment = (StreamSearchOverviewFragment) this;
            injector.injectOverview();
        }
    }
}
