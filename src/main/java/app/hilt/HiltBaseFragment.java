/*
 * Gives a blur dialog fragment Hilt support: it lazily creates one FragmentComponentManager, hands
 * out a Hilt context wrapper through getContext and the layout inflater, and injects the
 * fragment's members on first attach. Both onAttach overloads build the wrapper and run the
 * injection, and the injected flag stops a second attach from injecting again.
 */
package app.hilt;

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

import app.dialog3.BaseBlurDialogFragment;

public abstract class HiltBaseFragment extends BaseBlurDialogFragment implements GeneratedComponentManager<Object> {

    /**
     * volatile so that the double-checked creation in generatedComponent publishes a fully built
     * manager to other threads.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    public ContextWrapper contextWrapper;
    public boolean hiltContextReady;
    public boolean injected = false;

    @Override
    public final Context getContext() {
        // Returns null only when the fragment has no base context and hiltContextReady is false;
        // otherwise the wrapper is created if needed and returned.
        if (super.getContext() == null && !hiltContextReady) {
            return null;
        }
        initContextIfNeeded();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        // Checked again inside the lock so that two threads racing here create only one manager.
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
        initContextIfNeeded();
        // Set before injecting, so whichever onAttach overload runs first injects and the other
        // skips.
        if (!injected) {
            injected = true;
            // The component returned by generatedComponent() must implement FragmentInjector or this cast throws
            // ClassCastException.
            FragmentInjector fragmentInjector = (FragmentInjector) generatedComponent();
            // Checks that this is the concrete fragment before injecting it
            DravaBexDialogFragment fragment = (DravaBexDialogFragment) this;
            fragmentInjector.injectBlurDialogFragment();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated with the clone see the Hilt context wrapper instead of the plain context.
        return layoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    public final void initContextIfNeeded() {
        // The wrapper is built from the first base context seen and kept for later calls, so
        // hiltContextReady is also computed only then.
        if (contextWrapper == null) {
            contextWrapper =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hiltContextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // The condition holds on first attach, when no wrapper exists yet, or when the stored
        // wrapper leads to the activity now being attached; a different activity fails it.
        app.util2.CommonUtils.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextIfNeeded();
        if (!injected) {
            injected = true;
            FragmentInjector fragmentInjector = (FragmentInjector) generatedComponent();
            // Checks that this is the concrete fragment before injecting it
            DravaBexDialogFragment fragment = (DravaBexDialogFragment) this;
            fragmentInjector.injectBlurDialogFragment();
        }
    }
}
