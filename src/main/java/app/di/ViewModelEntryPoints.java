package app.di;

import app.launcher.LauncherActivityInjector;
import app.main.MainActivityInjector;
import hilt.base.ActivityInjector;
import settings.SettingsInjector;
import app.sports2.SportsInjector;

/**
 * ViewModelComponent extends this and must implement every method of the listed injector
 * interfaces.
 */
public abstract class ViewModelEntryPoints implements a5.a_2.a_3, dagger.hilt.android.internal.managers.f_2.a_2, d5.a_2,
        MainActivityInjector, SettingsInjector, SportsInjector, ActivityInjector, LauncherActivityInjector,
        vod.ui.PlaylistServer, activity.DashboardContentHostFragment {
}
