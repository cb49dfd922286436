/*
 * Fragment base that plugs into Hilt: it lazily builds one FragmentComponentManager, wraps the
 * host context and layout inflater so lookups reach this fragment's component, and injects once on
 * first attach. fragmentContext is made by ensureContext during attach and reused afterwards, and
 * getContext hands out that wrapper, not the raw host context.
 */
package dravabex.search;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.hilt.SubtitleHostFragment;
import app.util2.CommonUtils;
import dagger.hilt.android.flags.FragmentGetContextFix;

import component.ComponentHolder;

import tv.solvinia.mol3.vod.ui.dravabex.search.SearchPrepareFragment;

public abstract class InjectableFragmentBase extends SubtitleHostFragment implements ComponentHolder {
    public volatile FragmentComponentManager componentManager;
    public ContextWrapper fragmentContext;
    public boolean injected = false;
    public final Object lock = new Object();
    public boolean contextInitialized;

    @Override
    public final Context getContext() {
        // Before attach super.getContext() is null and contextInitialized is false, so null is
        // returned; after detach the wrapper is still returned only if the context fix was
        // reported disabled when the wrapper was built.
        if (super.getContext() == null && !this.contextInitialized) {
            return null;
        } else {
            ensureContext();
            return this.fragmentContext;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on the volatile field lets only one manager be created even if
        // threads race here.
        if (this.componentManager == null) {
            synchronized (this.lock) {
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
        this.ensureContext();
        // Both attach overloads share this flag, so injection runs at most once per instance
        // whichever is called first; the cast below requires the instance to be a
        // SearchPrepareFragment.
        if (!this.injected) {
            this.injected = true;
            FragmentInjector injector = (FragmentInjector) this.generatedComponent();
            SearchPrepareFragment fragment = (SearchPrepareFragment) this;
            injector.inject();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.fragmentContext;
        // A wrapper left from an earlier attach must belong to the same activity; checkState gets
        // the message below for the case where it doesn't.
        CommonUtils.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContext();
        if (!this.injected) {
            this.injected = true;
            FragmentInjector injector = (FragmentInjector) this.generatedComponent();
            SearchPrepareFragment fragment = (SearchPrepareFragment) this;
            injector.inject();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with a wrapper context lets views inflated for this fragment resolve this
        // fragment's component.
        return (inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this)));
    }

    public final void ensureContext() {
        if (this.fragmentContext == null) {
            Context context = super.getContext();
            this.fragmentContext = FragmentComponentManager.createContextWrapper(context, this);
            this.contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
}
