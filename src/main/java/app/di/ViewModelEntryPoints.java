/*
 * Memberless abstract type listing the activity-level interfaces that ViewModelComponent must
 * implement: Hilt's activity component, the default view-model factory entry point, the fragment
 * builder entry point, and several activity injector interfaces.
 */
package app.di;

import app.launcher.LauncherActivityInjector;
import app.main.MainActivityInjector;
import hilt.base.ActivityInjector;
import settings.SettingsInjector;
import app.sports2.SportsInjector;

public abstract class ViewModelEntryPoints implements dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent,
        MainActivityInjector, SettingsInjector, SportsInjector, ActivityInjector, LauncherActivityInjector,
        vod.ui.PlaylistServer, activity.DashboardContentHostFragment {
}
