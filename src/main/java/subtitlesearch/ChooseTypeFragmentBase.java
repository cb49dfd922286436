/*
 * Adds Hilt injection and a fragment-scoped context to a SubtitleHostFragment subclass that must
 * be a ChooseTypeFragment. The first attach callback caches a context wrapper, lazily builds a
 * FragmentComponentManager under componentLock and casts its component to ChooseTypeInjector. It
 * then checks this instance's type and calls the no-argument inject method. The injected flag
 * stops the other attach overload from repeating that, getContext returns the cached wrapper, and
 * onGetLayoutInflater wraps the inflater in the same fragment-scoped way.
 */
package subtitlesearch;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;

import app.hilt.SubtitleHostFragment;

import tv.solvinia.mol3.vod.ui.dravabex.choosetype.ChooseTypeFragment;

public abstract class ChooseTypeFragmentBase extends SubtitleHostFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    /**
     * Taken from the FragmentGetContextFix flag when the wrapper is first made; true lets
     * getContext return the cached wrapper after detach.
     */
    public boolean hasBaseContext;
    /**
     * Null until generatedComponent first runs; volatile so the unlocked read sees a manager
     * another thread built.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock;
    public boolean injected;

    public ChooseTypeFragmentBase() {
        this.componentLock = new Object();
        this.injected = false;
    }

    @Override
    public final Context getContext() {
        // Before attach, or after detach when the flag was false, this returns null instead of
        // wrapping a null base.
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass default factory instead of replacing it.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            // A second null check under the lock keeps concurrent first calls to a single manager.
            synchronized (this.componentLock) {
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
        ensureContextWrapper();
        if (this.injected) {
            return;
        }
        // Marked before injection, so an exception from either cast leaves the flag set and later
        // attach calls skip injection.
        this.injected = true;
        // generatedComponent() runs before the type check, so the component manager is created even when the cast
        // then throws.
        ChooseTypeInjector injector = (ChooseTypeInjector) generatedComponent();
        // Fails fast if this is not a ChooseTypeFragment
        ChooseTypeFragment fragment = (ChooseTypeFragment) this;
        injector.injectChooseTypeFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views receive a wrapper bound to this fragment, not the raw inflater context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // super.getContext() avoids recursion through the overridden getContext.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on first attach, when no wrapper exists; later the wrapper's activity must be the
        // attaching one, or the check fails with the given message.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Returns early when onAttach(Context) has already injected.
        if (this.injected) {
            return;
        }
        this.injected = true;
        ChooseTypeInjector injector = (ChooseTypeInjector) generatedComponent();
        // Fails fast if this is not a ChooseTypeFragment
        ChooseTypeFragment fragment = (ChooseTypeFragment) this;
        injector.injectChooseTypeFragment();
    }
}
