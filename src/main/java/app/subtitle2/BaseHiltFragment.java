/*
 * Fragment base that routes its context, layout inflater and default ViewModel factory through
 * Hilt's fragment wrappers, and injects itself once on attach. A FragmentComponentManager is
 * created lazily under componentLock and supplies the component that onAttach casts to
 * FragmentEntryPoint. Both onAttach overloads build the context wrapper from the attached context
 * and share the injected flag, so injectFragment runs on the first attach only.
 */
package app.subtitle2;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.hilt.SubtitleHostFragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;


import tv.solvinia.mol3.vod.ui.dravabex.download.DownloadFragment;

public abstract class BaseHiltFragment extends SubtitleHostFragment implements GeneratedComponentManager<Object> {
    public final Object componentLock = new Object();
    public boolean injected = false;
    /**
     * Volatile so the unlocked null check in generatedComponent sees a manager published inside
     * componentLock.
     */
    public volatile FragmentComponentManager componentManager;

    public ContextWrapper contextWrapper;
    /**
     * Set together with contextWrapper in initContextWrapper; when true, getContext returns the
     * wrapper even after the super context becomes null.
     */
    public boolean isHiltContext;

    @Override
    public final Context getContext() {
        // isHiltContext is only set where contextWrapper is built, so reaching the else branch
        // with a null super context still finds an existing wrapper.
        if (super.getContext() == null && !isHiltContext) {
            return null;
        } else {
            initContextWrapper();
            return contextWrapper;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked creation: the second check under the lock stops two threads from each
        // building a manager.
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
        // super.onAttach runs first so super.getContext() is non-null when initContextWrapper
        // builds the wrapper from it.
        super.onAttach(context);

        initContextWrapper();

        if (!injected) {
            injected = true;
            FragmentEntryPoint entryPoint = (FragmentEntryPoint) generatedComponent();
            DownloadFragment fragment = (DownloadFragment) this;
            entryPoint.injectFragment();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context wrapped for this fragment rather than the plain inflater
        // context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    public final void initContextWrapper() {
        if (contextWrapper == null) {
            Context parent = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(parent, this);
            isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        Context ctx = contextWrapper;
        // A repeat attach passes only when the existing wrapper resolves to the same activity; a
        // different activity fails the state check.
        app.util2.CommonUtils.checkState(
                ctx == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");

        initContextWrapper();
        if (!injected) {
            injected = true;
            FragmentEntryPoint entryPoint = (FragmentEntryPoint) generatedComponent();
            DownloadFragment fragment = (DownloadFragment) this;
            entryPoint.injectFragment();
        }
    }
}
