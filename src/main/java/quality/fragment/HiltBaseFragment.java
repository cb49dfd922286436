/*
 * Hilt base for the quality fragment. It lazily creates a FragmentComponentManager, wraps the host
 * context so lookups reach the fragment component, and injects once on the first attach. Injection
 * casts the component to QualityFragmentInjector and the instance to QualityFragment, so a
 * subclass of any other type fails with ClassCastException.
 */
package quality.fragment;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import tv.solvinia.mol3.vod.ui.quality.QualityFragment;

public abstract class HiltBaseFragment extends Fragment
        implements GeneratedComponentManager<Object> {
    /**
     * Created once under componentLock with double-checked locking; volatile makes the finished
     * manager visible to other threads.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Shared by both onAttach overloads, so inject5 runs at most once per instance.
     */
    public boolean injected = false;

    public HiltBaseFragment() {
    }

    public HiltBaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    public ContextWrapper contextWrapper;
    public boolean hasBaseContext;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // The wrapper is never recreated once made. A later attach to a different activity
        // therefore fails this check instead of keeping a wrapper tied to the old one.
        app.util2.CommonUtils.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");

        ensureContext();
        // Inject once, on the first attach
        if (!injected) {
            injected = true;
            QualityFragmentInjector injector = (QualityFragmentInjector) generatedComponent();
            QualityFragment fragment = (QualityFragment) this;
            injector.inject5();
        }

    }

    @Override
    public final Context getContext() {
        // Before attach this returns null, unless hasBaseContext was set earlier. Otherwise it
        // returns the Hilt wrapper, creating it on demand.
        if (super.getContext() == null && !hasBaseContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    public final void ensureContext() {
        if(contextWrapper == null)
        {
            Context superContext = super.getContext();
            this.contextWrapper = FragmentComponentManager.createContextWrapper(superContext, this);
            // This is true only when FragmentGetContextFix is disabled. In that case getContext
            // keeps returning the wrapper even after the host context becomes null.
            hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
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
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        // Cloning the inflater with a wrapped context lets views inflated for this fragment reach
        // its component.
        inflater = inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
        return inflater;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        // Inject once, on the first attach
        if (!injected) {
            injected = true;
            QualityFragmentInjector injector = (QualityFragmentInjector) generatedComponent();
            QualityFragment fragment = (QualityFragment) this;
            injector.inject5();
        }
    }
}
