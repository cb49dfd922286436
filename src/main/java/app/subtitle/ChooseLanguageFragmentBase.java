/*
 * Base fragment that brings Hilt injection to ChooseLanguageFragment. Each onAttach overload first
 * builds the context wrapper through ensureContextWrapper. Then, on the first attach only, it
 * casts the lazily built component to ChooseLanguageInjector and calls inject12. getContext and
 * onGetLayoutInflater hand out Hilt wrappers in place of the raw host context.
 */
package app.subtitle;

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


import app.hilt.SubtitleHostFragment;


import dagger.hilt.internal.Preconditions;

import tv.solvinia.mol3.vod.ui.dravabex.choose.ChooseLanguageFragment;

public abstract class ChooseLanguageFragmentBase extends SubtitleHostFragment implements GeneratedComponentManager<Object> {

    /**
     * Built once by ensureContextWrapper from the base context and never cleared here. getContext
     * returns it.
     */
    public ContextWrapper contextWrapper;
    /**
     * Recorded from FragmentGetContextFix when the wrapper is made. When true, getContext keeps
     * returning the wrapper after the base context turns null. When false, it returns null then.
     */
    public boolean hasContextWrapper;

    /**
     * Marked volatile so the double-checked creation in generatedComponent() lets other threads see a fully built
     * manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Both onAttach overloads share this flag and set it before inject12 runs, so injection
     * happens at most once per fragment.
     */
    public boolean injected = false;

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !hasContextWrapper) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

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

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (!injected) {
            injected = true;
            // Throws ClassCastException unless the component implements ChooseLanguageInjector.
            // The next cast likewise fails unless this is a ChooseLanguageFragment.
            ChooseLanguageInjector injector = (ChooseLanguageInjector) generatedComponent();
            ChooseLanguageFragment chooseLanguageFragment = (ChooseLanguageFragment) this;
            injector.inject12();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater over a Hilt wrapper of its own context, so views inflated through it
        // get that wrapper as their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final void ensureContextWrapper() {
        // Only the first call does anything. Later calls keep the first wrapper and flag.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // The condition holds on the first attach, when there is no wrapper yet, or when findActivity of
        // the existing wrapper is this same activity.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        // Same wrapper-then-inject order as the Context overload. The shared flag stops a second
        // inject12.
        ensureContextWrapper();
        if (!injected) {
            injected = true;
            ChooseLanguageInjector injector = (ChooseLanguageInjector) generatedComponent();
            ChooseLanguageFragment chooseLanguageFragment = (ChooseLanguageFragment) this;
            injector.inject12();
        }
    }
}
