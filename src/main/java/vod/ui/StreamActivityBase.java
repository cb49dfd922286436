/*
 * Hilt support base for an activity. It lazily creates one activity component manager, routes
 * default ViewModel creation through Hilt's activity factory, and hands injection to a listener
 * that runs when the activity's context becomes available.
 */
package vod.ui;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import afr.AfrActivity;

public abstract class StreamActivityBase extends AfrActivity implements GeneratedComponentManager<Object> {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public StreamActivityBase() {
    // Registered in the constructor so injection runs as soon as a context is available, ahead of
    // onCreate.
    addOnContextAvailableListener(new StreamActivityContextListener(this));
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }
}
