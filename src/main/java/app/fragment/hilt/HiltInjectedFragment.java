/*
 * Gives a group setup fragment that takes a Server a fragment-scoped context and one-time Hilt
 * injection. Attach callbacks first build and cache a context wrapper. They then lazily create a
 * FragmentComponentManager under componentLock and pass this instance to the injector. getContext
 * serves the cached wrapper, onGetLayoutInflater clones the inflater into a fresh wrapper, and
 * getDefaultViewModelProviderFactory wraps the superclass factory with Hilt's.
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

/**
 * Same Hilt setup as HiltFragmentBase, but the object from generatedComponent() is cast to ScreenInjector. A
 * subclass that is not a PinSetupFragment fails with ClassCastException on first attach.
 */
public abstract class HiltInjectedFragment extends GroupSetupFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    /**
     * Read from the FragmentGetContextFix flag when the wrapper is made; if true, getContext
     * returns the cached wrapper even after super.getContext() becomes null.
     */
    public boolean hasBaseContext;
    /**
     * Stays null until the first generatedComponent call; volatile for the lock-free first check.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock;
    /**
     * Shared by both onAttach overloads so whichever runs second returns early.
     */
    public boolean injected;

    public HiltInjectedFragment(Server server) {
        super(server);
        this.componentLock = new Object();
        this.injected = false;
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // Reads super.getContext(), not getContext(), since getContext would re-enter this
            // method.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Before attach, or after detach when the flag was false, this returns null rather than
        // wrapping a null base.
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
            synchronized (this.componentLock) {
                // Rechecked inside the lock so a thread that lost the race reuses the manager the
                // other thread built.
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
        // The flag flips before the casts and inject call, so an exception there leaves it true
        // and no later attach retries.
        this.injected = true;
        ((ScreenInjector) generatedComponent()).inject((PinSetupFragment) this);
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views receive a wrapper bound to this fragment instead of the inflater's own
        // context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null wrapper means first attach and passes; otherwise the wrapper's activity must be
        // the attaching one, else the check fails with the given message.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        if (this.injected) {
            // Returns here when onAttach(Context) has already injected.
            return;
        }
        this.injected = true;
        ((ScreenInjector) generatedComponent()).inject((PinSetupFragment) this);
    }
}
