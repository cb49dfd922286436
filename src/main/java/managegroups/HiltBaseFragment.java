/*
 * Adds Hilt injection to a focus-tracking fragment. getContext and onGetLayoutInflater hand out
 * Hilt-wrapped contexts, and the default view-model factory is routed through Hilt's fragment
 * factory. Both onAttach overloads share the same wrap-then-inject path, so whichever the
 * framework calls first does the injection.
 */
package managegroups;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import contentgrid.FocusTrackingFragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;


import dagger.hilt.internal.Preconditions;

/**
 * Hilt base for a fragment: wraps its context, builds its component once on first use, and injects
 * it once on attach. Only a ManageGroupFragment subclass can attach, because onAttach
 * casts this to it.
 */
public abstract class HiltBaseFragment extends FocusTrackingFragment implements GeneratedComponentManager<Object> {
    /**
     * Wrapped host context; created on first attach and reused for the rest of the fragment's
     * life.
     */
    public ContextWrapper contextWrapper;
    /**
     * True when Hilt's getContext fix is disabled, letting getContext keep returning the wrapper
     * even after super.getContext turns null.
     */
    public boolean contextAvailable;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock;
    public boolean injected;

    public HiltBaseFragment() {
        super();
        componentLock = new Object();
        injected = false;
    }

    /**
     * Wraps only once; later calls keep the first wrapper, which the Activity overload of onAttach
     * checks against the new activity.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
            return;
        }
    }

    @Override
    public final Context getContext() {
        // Before attach, or after detach with the fix enabled, this returns null instead of
        // building a wrapper around a null context.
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
        // Double-checked locking on the volatile field makes concurrent callers share one
        // FragmentComponentManager.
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
        // The flag stops a second attach from injecting the same fields again.
        if (!injected) {
            injected = true;
            ManageGroupFragmentInjector injector = (ManageGroupFragmentInjector) generatedComponent();
            injector.inject((ManageGroupFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        ContextWrapper context = FragmentComponentManager.createContextWrapper(inflater, this);
        // Clones the inflater around a wrapped context so inflated views can reach the fragment's
        // component.
        return inflater.cloneInContext((Context) context);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails if the fragment is attached again to a different activity than the one its wrapper
        // was built on.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContextWrapper();
        if (!injected) {
            injected = true;
            ManageGroupFragmentInjector injector = (ManageGroupFragmentInjector) generatedComponent();
            injector.inject((ManageGroupFragment) this);
        }
    }
}
