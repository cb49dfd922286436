/*
 * Fragment base that wraps its context through FragmentComponentManager, creates its component
 * manager lazily, and injects at most once on attach. Both onAttach overloads build the wrapper
 * through initContext, then cast the generated component to FragmentInjector and call
 * injectFragment, guarded by injected. The Activity overload first checks that any earlier wrapper
 * belongs to the same activity. getContext and onGetLayoutInflater both hand out the wrapped
 * context in place of the raw one.
 */
package hilt.base;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.util2.CommonUtils;
import components.GeneratedComponentProvider;

public abstract class HiltFragmentBase extends BackPressFragment implements GeneratedComponentProvider {

    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager fragmentComponentManager;
    public final Object lock = new Object();
    public boolean hasContext;
    public boolean injected = false;

    @Override
    public final Context getContext() {
        // Returns null only when the fragment has no context and hasContext is false; otherwise
        // the cached wrapper is returned, even after super.getContext() has become null.
        if (super.getContext() == null && !hasContext) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object getGeneratedComponent() {
        // Same double-checked locking as the activity base: volatile plus lock gives a single
        // FragmentComponentManager per fragment.
        if (fragmentComponentManager == null) {
            synchronized (lock) {
                if (fragmentComponentManager == null) {
                    fragmentComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return fragmentComponentManager.generatedComponent();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        // Whichever overload runs first injects; the flag makes any later attach call skip
        // injection.
        if (injected) {
            return;
        }
        injected = true;
        FragmentInjector injector = (FragmentInjector) getGeneratedComponent();
        // Verifies the concrete type of the fragment being injected.
        UsHostFragment fragment = (UsHostFragment) this;
        injector.injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Layouts inflated for this fragment get the wrapped context, so views they create see the
        // fragment's component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    public final void initContext() {
        // The wrapper is built only once; later calls, including after a reattach, reuse the first
        // one, which is why the Activity overload checks that the activity has not changed.
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            // Stores what isFragmentGetContextFixDisabled returns; getContext uses it to keep
            // returning the wrapper once the fragment's own context is gone.
            hasContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The wrapper is read before initContext, so the check sees one left by an earlier attach
        // and not one created in this call.
        final ContextWrapper contextWrapper = this.contextWrapper;
        // Passes when there is no earlier wrapper, or when the activity found from that wrapper is
        // the activity now being attached.
        CommonUtils.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        if (this.injected) {
            return;
        }
        this.injected = true;
        FragmentInjector injector = (FragmentInjector) this.getGeneratedComponent();
        // Verifies the concrete type of the fragment being injected.
        UsHostFragment fragment = (UsHostFragment) this;
        injector.injectFragment();
    }
}
