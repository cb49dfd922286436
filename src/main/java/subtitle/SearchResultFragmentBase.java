/*
 * Adds Hilt injection to a subtitle host fragment, serving as the base of SearchResultFragment. On
 * attach it wraps the host context once, builds a FragmentComponentManager on first need and calls
 * the component's argument-free inject once per instance. getContext and onGetLayoutInflater hand
 * out the wrapped context, and view models come from Hilt's fragment factory. The cast to
 * SearchResultFragment in onAttach throws for any other subclass.
 */
package subtitle;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.hilt.SubtitleHostFragment;


import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;

import tv.solvinia.mol3.vod.ui.dravabex.result.SearchResultFragment;

public abstract class SearchResultFragmentBase extends SubtitleHostFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    /**
     * Set from Hilt's getContext-fix flag; when true, getContext still returns the wrapper after
     * super.getContext becomes null.
     */
    public boolean contextAvailable;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock;
    public boolean injected;

    public SearchResultFragmentBase() {
        super();
        componentLock = new Object();
        injected = false;
    }

    @Override
    public final Context getContext() {
        // Returns null while unattached unless the fix is disabled, rather than wrapping a null
        // context.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        } else {
            this.initContextWrapper();
            return this.contextWrapper;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        // The volatile field plus the lock lets only one thread create the manager; later calls
        // skip the lock.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (this.componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }

        return componentManager.generatedComponent();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        // Guarded so that repeated attaches, through either overload, inject only on the first.
        if (!injected) {
            injected = true;
            SearchResultInjector hiltEntryPoint = (SearchResultInjector) generatedComponent();
            SearchResultFragment fragment = (SearchResultFragment) this;
            hiltEntryPoint.inject();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        ContextWrapper context = FragmentComponentManager.createContextWrapper(inflater, this);
        // The cloned inflater uses the wrapped context, so inflated views see the fragment's
        // component.
        return inflater.cloneInContext((Context) context);
    }

    /**
     * Ensures that the Fragment's Context has been wrapped as the ContextWrapper.
     */
    public final void initContextWrapper() {
        if (contextWrapper == null) {
            Context context = super.getContext();
            // Later calls keep the first wrapper; the Activity overload of onAttach compares
            // against it.
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
            return;
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects a second attach to an activity different from the wrapper's.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContextWrapper();
        if (!injected) {
            injected = true;
            SearchResultInjector hiltEntryPoint = (SearchResultInjector) generatedComponent();
            SearchResultFragment fragment = (SearchResultFragment) this;
            hiltEntryPoint.inject();
        }
    }
}
