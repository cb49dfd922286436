/*
 * Activity-level component that hands out the default view-model factory setup and fragment
 * component builders; each of its activity inject methods is empty. Both outputs are rebuilt on
 * every call from the singleton and activity-retained components stored at construction.
 */
package app.di;

import com.google.common.collect.ImmutableSet;

/**
 * Holds the singleton and activity-retained components. fragmentComponentBuilder() passes this instance on as the
 * view-model component.
 */
public final class ViewModelComponent extends ViewModelEntryPoints {
    /**
     * Always the same object as this, set first in the constructor.
     */
    public final ViewModelComponent self;
    public final AppComponent activityRetainedComponent;
    public final AppModule singletonComponent;

    public ViewModelComponent(AppModule singletonComponent, AppComponent activityRetainedComponent) {
        this.self = this;
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public final dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Each call creates a new ViewModelProviderFactory, whose build() later requires a
        // SavedStateHandle.
        final ViewModelProviderFactory viewModelProviderFactory = new ViewModelProviderFactory(this.singletonComponent, this.activityRetainedComponent);
        // Hilt uses these 24 names to decide which view-models its factory creates. Names are
        // compared as exact strings, so a renamed or moved view-model class must be updated here.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableSet.of("tv.solvinia.mol3.setting.caption.CaptionSettingViewModel", "tv.solvinia.mol3.vod.ui.dravabex.choose.ChooseLanguageViewModel", "tv.solvinia.mol3.vod.ui.dravabex.choosetype.ChooseTypeViewModel", "tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel", "tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel", "tv.solvinia.mol3.vod.ui.dravabex.download.DownloadViewModel", "tv.solvinia.mol3.universalsearch.ui.result.epg.EpgModuleViewModel", "tv.solvinia.mol3.universalsearch.ui.result.live.LiveModuleViewModel", "tv.solvinia.mol3.universalsearch.ui.result.stream.MovieModuleViewModel", "tv.solvinia.mol3.vod.ui.dravabex.DravaBexHostViewModel", "tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel", "tv.solvinia.mol3.vod.ui.quality.QualityViewModel", "tv.solvinia.mol3.universalsearch.ui.result.radio.RadioModuleViewModel", "tv.solvinia.mol3.universalsearch.ui.result.record.RecordModuleViewModel", "tv.solvinia.mol3.universalsearch.ui.result.schedule.ScheduleModuleViewModel", "tv.solvinia.mol3.vod.ui.dravabex.search.SearchPrepareViewModel", "tv.solvinia.mol3.vod.ui.dravabex.result.SearchResultViewModel", "tv.solvinia.mol3.vod.ui.series.SeriesViewModel", "tv.solvinia.mol3.vod.ui.dravabex.signin.SignInViewModel", "tv.solvinia.mol3.sports.SportsViewModel", "tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel", "tv.solvinia.mol3.universalsearch.ui.result.stream.TvModuleViewModel", "tv.solvinia.mol3.universalsearch.UsHostViewModel", "tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareViewModel"), viewModelProviderFactory);
    }

    /**
     * Activity inject methods here do nothing; they exist to meet the injector interfaces listed
     * in ViewModelEntryPoints.
     */
    @Override
    public final void injectLauncherActivity() {
    }

    @Override
    public final void injectMainActivity() {
    }

    @Override
    public final void inject2() {
    }

    @Override
    public final void inject() {
    }

    @Override
    public final void inject3() {
    }

    @Override
    public final void injectStreamActivity() {
    }

    @Override
    public final ViewComponentHolder fragmentComponentBuilder() {
        // A new builder on every call, so fragments never share builder state such as the fragment
        // set on it.
        return new ViewComponentHolder(this.singletonComponent, this.activityRetainedComponent, this.self);
    }
}
