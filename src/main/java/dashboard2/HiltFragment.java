/*
 * Hilt injection for a fragment. Either onAttach overload builds the context wrapper and injects
 * once, guarded by the injected flag. The Activity overload also checks that the fragment is not
 * reattached to another activity. getContext and the layout inflater hand out Hilt context
 * wrappers instead of the raw host context. generatedComponent lazily creates a single
 * FragmentComponentManager under lock.
 */
package dashboard2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import lorledor.FlexibleLorleDorFragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltFragment extends FlexibleLorleDorFragment
        implements GeneratedComponentManager<Object> {
    // Created lazily in generatedComponent(), guarded by lock.
    public volatile FragmentComponentManager componentManager;
    public final Object lock = new Object();
    // Set once the injection has run.
    public boolean injected = false;
    // Wrapped context handed out by getContext(), created once.
    public ContextWrapper contextWrapper;
    /**
     * True when the get-context fix flag is disabled; then getContext keeps returning the wrapper
     * even after super.getContext() turns null.
     */
    public boolean contextReady;

    @Override
    public final Context getContext() {
        // With no host context and contextReady unset, null is returned instead of building a
        // wrapper around null.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    public final void ensureContextWrapper() {
        // The wrapper is built only once; later calls, including the second onAttach overload,
        // reuse it.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Returns the generated component, creating the component manager on first use.
     */
    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (lock) {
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
            DashboardHeaderFragmentInjector injector = (DashboardHeaderFragmentInjector) generatedComponent();
            DashboardHeaderFragment fragment = (DashboardHeaderFragment) this;
            injector.inject();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a wrapped context, so views it inflates see the Hilt-aware
        // context instead of the plain host context.
        ContextWrapper fragmentContextWrapper = FragmentComponentManager.createContextWrapper(inflater, this);
        return inflater.cloneInContext(fragmentContextWrapper);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // The check passes on first attach, when there is no wrapper yet, or when the wrapper
        // resolves to the same activity; a wrapper tied to a different activity fails it.
        app.util2.CommonUtils.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        // The injected flag makes the injection run once across both onAttach overloads and any
        // repeated attach.
        if (!injected) {
            injected = true;
            DashboardHeaderFragmentInjector injector = (DashboardHeaderFragmentInjector) generatedComponent();
            DashboardHeaderFragment fragment = (DashboardHeaderFragment) this;
            injector.inject();
        }
    }
}
