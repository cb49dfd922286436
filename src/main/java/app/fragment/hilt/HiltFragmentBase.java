/*
 * Gives a group setup fragment that takes a Server a fragment-scoped context and one-time Hilt
 * injection. On the first attach callback, ensureContextWrapper builds and caches a context
 * wrapper around the base context. Then generatedComponent lazily creates a
 * FragmentComponentManager, and its component is cast to FragmentInjector to inject this instance
 * as a TvGroupSetupFragment. getContext returns the cached wrapper and onGetLayoutInflater wraps
 * the inflater the same way. The injected flag keeps injection to one run even when both onAttach
 * overloads fire.
 */
package app.fragment.hilt;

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

import app.live.group.Server;

public abstract class HiltFragmentBase extends GroupSetupFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    /**
     * True when the FragmentGetContextFix flag check returns true at wrapper creation; getContext
     * then keeps returning the cached wrapper after super.getContext() goes null.
     */
    public boolean hasBaseContext;
    /**
     * Volatile so the unlocked null check in generatedComponent sees a fully published manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock;
    /**
     * Guards the two onAttach overloads so injection runs at most once per instance.
     */
    public boolean injected;

    public HiltFragmentBase(Server server) {
        super(server);
        this.componentLock = new Object();
        this.injected = false;
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // Uses super.getContext() because this class's getContext calls back into this method.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Returns null when detached, unless that flag check returned true when the wrapper was
        // made.
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            // Double-checked locking: only one manager is created even if several threads call at
            // once.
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
        // Set first, so if the cast to FragmentInjector or TvGroupSetupFragment throws, later
        // attach calls do not retry injection.
        this.injected = true;
        ((FragmentInjector) generatedComponent()).injectTvGroupSetupFragment((TvGroupSetupFragment) this);
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater in a wrapper tied to this fragment, so inflated views get the
        // fragment-scoped context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes when no wrapper exists yet; otherwise the wrapper's activity must be the one now
        // attaching, or the check fails with the given message.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((FragmentInjector) generatedComponent()).injectTvGroupSetupFragment((TvGroupSetupFragment) this);
    }
}
