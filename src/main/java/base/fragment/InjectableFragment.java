/*
 * Attaches a fragment to a Hilt fragment component and signals readiness once. On attach, it wraps
 * the host context through FragmentComponentManager. inject then casts the lazily built component
 * to FragmentReadyListener and calls onReady. getContext and onGetLayoutInflater hand out wrapped
 * contexts instead of the raw host context. Both onAttach overloads share the same wrapper and
 * injected flag, so whichever runs first does the work and later runs skip injection.
 */
package base.fragment;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.dashboard.bind.DashboardRowsFragment;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;

import tv.solvinia.mol3.vod.ui.dashboard.content.child.recent.DashboardRecentFragment;

public abstract class InjectableFragment extends DashboardRowsFragment implements GeneratedComponentManager<Object> {

    public final Object componentLock = new Object();
    public volatile FragmentComponentManager componentManager;
    /**
     * Copied from FragmentGetContextFix when the wrapper is first built. While true, getContext
     * still returns the wrapper after the host context is gone.
     */
    public boolean isHiltContext;
    /**
     * Built once from the first context seen. Later attaches reuse it, which is why
     * onAttach(Activity) checks that it still wraps the same activity.
     */
    public ContextWrapper componentContextWrapper;
    public boolean injected = false;

    private void ensureComponentManager() {
        if (componentContextWrapper == null) {
            Context superContext = super.getContext();
            componentContextWrapper = FragmentComponentManager.createContextWrapper(superContext, this);
            isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * The fragment's component, built on first use. Double-checked locking; componentManager is
     * volatile so no thread sees a partly built manager.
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

    public final void inject() {
        if (!injected) {
            // The flag is set before the component is fetched, so if the cast or onReady throws,
            // inject is not retried on a later attach.
            injected = true;
            FragmentReadyListener listener = (FragmentReadyListener) generatedComponent();
            DashboardRecentFragment fragment = (DashboardRecentFragment) this;
            listener.onReady();
        }
    }

    @Override
    public final Context getContext() {
        // While isHiltContext is false, a detached fragment (no super context) gets null here
        // rather than a wrapper.
        if (super.getContext() == null && !isHiltContext) {
            return null;
        }
        ensureComponentManager();
        return componentContextWrapper;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentManager();
        inject();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The clone is bound to a wrapper around the inflater, so views inflated for this fragment
        // receive a wrapped context.
        LayoutInflater cloned = super.onGetLayoutInflater(savedInstanceState);
        return cloned.cloneInContext(
                FragmentComponentManager.createContextWrapper(cloned, this));
    }

    @Override
    public final void onAttach(Activity activity) {

        super.onAttach(activity);
        ContextWrapper wrapper = componentContextWrapper;

        // A second attach to a different activity fails here, because the existing wrapper would
        // still point at the old one.
        Preconditions.checkState(wrapper == null
                        || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureComponentManager();
        inject();
    }
}
