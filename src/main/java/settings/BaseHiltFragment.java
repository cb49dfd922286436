/*
 * Base settings fragment wired for Hilt. It replaces the fragment's context with a Hilt context
 * wrapper, created once on first attach or getContext. It lazily builds a single
 * FragmentComponentManager under double-checked locking, and injects once from whichever onAttach
 * overload runs first by casting the component to FragmentInjector. Layout inflaters are cloned
 * around a wrapper too, so inflated views get the Hilt context.
 */
package settings;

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

public abstract class BaseHiltFragment extends BaseSettingsFragment implements GeneratedComponentManager<Object> {
    /**
     * Null until initContext runs; never replaced afterwards.
     */
    public ContextWrapper contextWrapper;
    public boolean contextReady;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Shared by both onAttach overloads so only the first one injects.
     */
    public boolean injected = false;

    /**
     * The wrapper is created only once. contextReady keeps the result of FragmentGetContextFix.isFragmentGetContextFixDisabled for the base
     * context as it was at that moment.
     */
    public final void initContext() {
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Returns null only when there is no base context and the recorded flag is false. Before
        // initContext runs the flag is false, so an unattached fragment gets null. After detach
        // with the flag true, the earlier wrapper is still returned.
        if (super.getContext() == null && !contextReady) return null;
        initContext();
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
        initContext();
        // The flag is set before inject20, so a second attach never injects again.
        if (!injected) {
            injected = true;
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            // The cast requires this to be a DravaBexOptionsFragment, otherwise ClassCastException
            // is thrown before injection.
            DravaBexOptionsFragment fragment = (DravaBexOptionsFragment) this;
            injector.inject20();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater's own context, not the fragment's wrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A re-attach must use the same activity the existing wrapper came from; a fragment
        // retained across activities fails here.
        app.util2.CommonUtils.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");
        initContext();
        if (!injected) {
            injected = true;
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            DravaBexOptionsFragment fragment = (DravaBexOptionsFragment) this;
            injector.inject20();
        }
    }
}
