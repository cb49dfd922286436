package dashboard;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import lorledor.FlexibleBrowseHostFragment;


import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment;

public abstract class HiltFragmentBase extends FlexibleBrowseHostFragment
        implements GeneratedComponentManager<Object> {
  /** A context wrapper for Hilt to use. */
  public ContextWrapper contextWrapper;

  /** Lets getContext return the wrapper even when no parent context is set. */
  public boolean contextInitialized;

  /** Component manager for this fragment. */
  public volatile FragmentComponentManager componentManager;

  /** Lock used to guard against creating multiple component managers. */
  public final Object componentLock = new Object();

  /** Whether the fragment has been injected. */
  public boolean injected = false;

  /** Returns the generated component, creating the component manager on first use. */
  @Override
  public final Object generatedComponent() {
    // Double-checked locking on a volatile field, so concurrent callers create exactly one
    // component manager.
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
  public final void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrapper = contextWrapper;
    // The condition holds on the first attach, or when reattaching to the same activity the
    // wrapper was built for.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");

    initContext();
    // Both onAttach overloads may run for one attach. The flag keeps injection to a single call.
    if (!injected) {
      injected = true;
      // Throws ClassCastException if the generated component does not implement FragmentInjector.
      FragmentInjector injector = (FragmentInjector) generatedComponent();
      // Fails early if this is not the dashboard host fragment.
      DashboardHostFragment fragment = (DashboardHostFragment) this;
      injector.injectDashboardHostFragment();
    }
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    if (!injected) {
      injected = true;
      FragmentInjector injector = (FragmentInjector) generatedComponent();
      // Fails early if this is not the dashboard host fragment.
      DashboardHostFragment fragment = (DashboardHostFragment) this;
      injector.injectDashboardHostFragment();
    }
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater get a context wrapper tied to this fragment instead of
    // the plain inflater context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Context getContext() {
    // Null while detached, unless the context check allowed the wrapper.
    if (super.getContext() == null && !contextInitialized) {
      return null;
    }
    // Builds the wrapper on demand if getContext runs before onAttach has created it.
    initContext();
    return contextWrapper;
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /** Creates the context wrapper once. */
  public final void initContext() {
    // The wrapper is created only once. A later change of parent context is not picked up.
    if (contextWrapper == null) {
      Context parentContext = super.getContext();
      contextWrapper = FragmentComponentManager.createContextWrapper(parentContext, this);
      contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }
}
