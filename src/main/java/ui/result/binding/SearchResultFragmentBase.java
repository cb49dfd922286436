/*
 * Base for a back-press fragment that must be a UsResultFragment, giving it a Hilt component. The
 * component manager is created lazily under a lock, getContext and inflaters go through a
 * component-bound context wrapper, and injectUsResultFragment runs once, on whichever of the two
 * onAttach calls comes first.
 */
package ui.result.binding;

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


import dagger.hilt.internal.Preconditions;
import hilt.base.BackPressFragment;
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment;

public abstract class SearchResultFragmentBase extends BackPressFragment implements GeneratedComponentManager<Object> {
  public ContextWrapper contextWrapper;

  /**
   * Set from FragmentGetContextFix when the wrapper is first built; lets getContext keep returning
   * the wrapper once the base context is null.
   */
  public boolean contextReady;

  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Set before injecting, so whichever onAttach overload runs second skips injection.
   */
  public boolean injected = false;

  @Override
  public final Context getContext() {
    // contextReady is only set when the wrapper is built, so a null base context with contextReady
    // true still returns the existing wrapper.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    ensureContextWrapper();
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
          // Double-checked creation gives at most one manager per fragment.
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
      // Both casts fail with ClassCastException unless the generated component implements
      // ResultFragmentInjector and this is a UsResultFragment.
      ResultFragmentInjector injector = (ResultFragmentInjector) generatedComponent();
      UsResultFragment fragment = (UsResultFragment) this;
      injector.injectUsResultFragment();
    }
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final void ensureContextWrapper() {
    if (contextWrapper == null) {
      // Built only once; later attaches keep the first wrapper, which is why onAttach(Activity)
      // insists on the same activity.
      contextWrapper =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    Preconditions.checkState(contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    ensureContextWrapper();
    if (!injected) {
      injected = true;
      ResultFragmentInjector injector = (ResultFragmentInjector) generatedComponent();
      UsResultFragment fragment = (UsResultFragment) this;
      injector.injectUsResultFragment();
    }
  }
}
