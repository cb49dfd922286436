/*
 * Hilt base for StreamModuleFragment. It lazily builds one FragmentComponentManager, wraps the
 * fragment's context through Hilt, and injects the fragment once on first attach. Both onAttach
 * overloads call initContextWrapper before injecting. The injected flag stops a second injection
 * when both overloads run.
 */
package streamsearch;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;



import search.result.PagingUsModuleFragment;

import app.util2.CommonUtils;

public abstract class HiltFragment extends PagingUsModuleFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    public final Object componentLock = new Object();
    public volatile FragmentComponentManager componentManager;
    public boolean hasBaseContext;
    public boolean injected = false;

    /**
     * Creates the wrapper only once, and later calls keep it even if the base context changes. The
     * Activity overload of onAttach checks for that case.
     */
    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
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
        initContextWrapper();
        if (!this.injected) {
            // The component is cast to FragmentInjector and this fragment to StreamModuleFragment,
            // so only that subclass can be injected here.
            this.injected = true;
            ((FragmentInjector) generatedComponent()).inject((StreamModuleFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Views inflated by this fragment also get a Hilt-wrapped context.
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        boolean sameActivity = true;
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // A wrapper already tied to a different activity passes false to checkState with the
        // message. A null wrapper on first attach passes.
        if (wrapper != null && FragmentComponentManager.findActivity(wrapper) != activity) {
            sameActivity = false;
        }
        CommonUtils.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        if (!this.injected) {
            this.injected = true;
            ((FragmentInjector) generatedComponent()).inject((StreamModuleFragment) this);
        }
    }
}
