/*
 * Hilt support base for a browse fragment that must be a SeriesEpisodeFragment. It lazily builds
 * one component manager per fragment, wraps the attach context so inflation and getContext go
 * through a component-bound wrapper, and injects once on first attach. Either onAttach overload
 * can run first, and both share the wrapper and the injected flag.
 */
package series.ui;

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


import lorledor.BaseBrowseFragment;
import dagger.hilt.internal.Preconditions;

public abstract class FragmentContextBase extends BaseBrowseFragment implements GeneratedComponentManager<Object> {
  public ContextWrapper contextWrapper;

  /**
   * When true, getContext still returns the wrapper after the fragment's own context has gone
   * null.
   */
  public boolean contextReady;

  public volatile FragmentComponentManager componentManager;

  /**
   * componentManager is volatile and checked again under this lock, so at most one manager is
   * created across threads.
   */
  public final Object componentLock = new Object();

  public boolean injected = false;

  @Override
  public final Context getContext() {
    // Returns null before attach, or after detach, unless contextReady was set.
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
    // injected stops the second onAttach overload from injecting again.
    if (!injected) {
      injected = true;
      // Throws ClassCastException if the component is not a FragmentInjector or this is not a
      // SeriesEpisodeFragment.
      FragmentInjector injector = (FragmentInjector) generatedComponent();
      SeriesEpisodeFragment fragment = (SeriesEpisodeFragment) this;
      injector.inject();
    }
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater in a component-bound wrapper lets inflated views reach the fragment's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // A reattach is accepted only to the same activity as the existing wrapper; any other activity
    // fails this check.
    Preconditions.checkState(contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    ensureContextWrapper();
    if (!injected) {
      injected = true;
      FragmentInjector injector = (FragmentInjector) generatedComponent();
      SeriesEpisodeFragment fragment = (SeriesEpisodeFragment) this;
      injector.inject();
    }
  }
}
