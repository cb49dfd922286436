/*
 * Base playback fragment that hands out a component-wrapped Context and performs injection once,
 * on first attach. Either onAttach overload creates the wrapper, then builds the
 * FragmentComponentManager lazily through generatedComponent and calls injectVodFragment on its
 * component. getContext and onGetLayoutInflater also hand out wrapped contexts.
 */
package app.vod;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.player.ui.PlayerFragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;

import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment;

public abstract class InjectableFragment extends PlayerFragment implements GeneratedComponentManager<Object> {
    /**
     * Created on first use and never replaced in this class, so it stays tied to the first
     * context.
     */
    public ContextWrapper contextWrapper;

    public final Object componentLock = new Object();

    public volatile FragmentComponentManager componentManager;
    public boolean contextReady;
    public boolean injected = false;

    public InjectableFragment() {
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // When the context fix is disabled this is true, and getContext keeps returning the
            // wrapper even after the parent context is gone.
            this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Null only when the fragment has no parent context and the fix is active.
        if (super.getContext() == null && !this.contextReady) {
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
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // manager, and the lock ensures only one is ever created.
        if (this.componentManager == null) {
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
        // Both onAttach overloads can run for one attach, so the flag keeps injection to once; it
        // is never reset, so a later reattach does not inject again.
        if (!this.injected) {
            this.injected = true;
            VodFragmentInjector injector = (VodFragmentInjector) generatedComponent();
            // fails fast if this is not a PlaybackFragment
            PlaybackFragment fragment = (PlaybackFragment) this;
            injector.injectVodFragment();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater receive the wrapped context rather than the plain
        // one.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Context context = this.contextWrapper;
        // Rejects a second attach to a different activity, since the wrapper keeps the first
        // context.
        Preconditions.checkState(context == null || FragmentComponentManager.findActivity(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            VodFragmentInjector injector = (VodFragmentInjector) generatedComponent();
            // fails fast if this is not a PlaybackFragment
            PlaybackFragment fragment = (PlaybackFragment) this;
            injector.injectVodFragment();
        }
    }
}
