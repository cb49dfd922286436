/*
 * Hilt injection base for a sign-in fragment. It wraps the fragment's context so lookups resolve
 * through a FragmentComponentManager created on first use, and it injects once on the first
 * attach. Both onAttach overloads create the wrapper and call inject7 on the generated component,
 * guarded by the injected flag. getContext returns the wrapper, and the layout inflater is cloned
 * into a wrapped context.
 */
package subtitle2;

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

public abstract class SignInFragmentBase extends SubtitleHostFragment implements GeneratedComponentManager<Object> {
    /**
     * Being volatile and paired with componentLock, this lets generatedComponent create the
     * manager only once even under concurrent calls.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * This is set before injecting, so whichever onAttach runs first does the injection and the
     * other skips it.
     */
    public boolean injected = false;

    public ContextWrapper contextWrapper;
    public boolean hasHiltContext;

    @Override
    public final Context getContext() {
        // Returns the wrapper while attached, or after detach if hasHiltContext is set. Otherwise
        // it returns null, as an unattached fragment would.
        if (super.getContext() != null || hasHiltContext) {
            ensureContextWrapper();
            return contextWrapper;
        }

        return null;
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
            ((SignInFragmentInjector) generatedComponent()).inject7();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final void ensureContextWrapper() {
        if (contextWrapper == null) {
            Context baseContext = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(baseContext, this);
            // The flag records whether the get-context fix is disabled. When it is, getContext
            // keeps returning the wrapper even after the base context is gone.
            hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper;
        // A wrapper left from an earlier attach must belong to this same activity, or the check
        // fails with the message below.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        ensureContextWrapper();

        if (!injected) {
            injected = true;
            ((SignInFragmentInjector) generatedComponent()).inject7();
        }
    }
}
