/*
 * Abstract, memberless type that gathers every fragment-level interface the fragment component
 * must serve: Hilt's fragment component, the view-model factory entry point, the ready listener
 * and many per-screen injector interfaces. ScreenComponent is the concrete subclass, and
 * ViewComponentHolder.build returns it. Any method these interfaces declare must therefore be
 * implemented in ScreenComponent, and an interface added here without matching methods there stops
 * ScreenComponent from compiling.
 */
package app.di;

import app.caption.CaptionFragmentInjector;
import app.catchup.CatchupFragmentInjector;
import app.channel.ChannelInfoFragmentInjector;
import app.channel.ChannelListFragmentInjector;
import subtitlesearch.ChooseTypeInjector;
import app.dashboard.DashboardFragmentInjector;
import app.download.DownloadFragmentInjector;
import app.epg.EpgFragmentInjector;
import app.favorite.FavoriteFragmentInjector;
import app.fragment.hilt.PinSetupFragmentInjector;
import app.fragment.hilt.TvGroupSetupFragmentInjector;
import app.history.HistoryFragmentInjector;
import app.language.LanguageFragmentInjector;
import app.player.PlayerFragmentInjector;
import app.quality.QualityFragmentInjector;
import app.radio.RadioFragmentInjector;
import app.record.RecordFragmentInjector;
import app.schedule.ScheduleFragmentInjector;
import app.screen.ScreenFragmentInjector;
import app.searchprepare.SearchPrepareFragmentInjector;
import app.searchresult.SearchResultFragmentInjector;
import app.series.navigation.SeriesFragmentInjector;
import app.settings.SettingsFragmentInjector;
import subtitle2.SignInFragmentInjector;
import app.subtitle.SubtitleFragmentInjector;
import app.universalsearch.UsHostFragmentInjector;
import app.universalsearch.UsPrepareFragmentInjector;
import app.universalsearch.UsResultFragmentInjector;
import app.vod.VodFragmentInjector;
import managegroups.ManageGroupFragmentInjector;
import streamsearch.StreamModuleFragmentInjector;

/**
 * DefaultViewModelFactories.FragmentEntryPoint is the interface that declares
 * getHiltInternalFactoryFactory. When two of these interfaces declare the same signature, one
 * implementation in ScreenComponent serves both of them.
 */
public abstract class ScreenEntryPoints implements dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.android.components.FragmentComponent, dagger.hilt.internal.GeneratedComponent, PinSetupFragmentInjector,
        TvGroupSetupFragmentInjector, ManageGroupFragmentInjector, SettingsFragmentInjector, ScreenFragmentInjector,
        FavoriteFragmentInjector, HistoryFragmentInjector, StreamModuleFragmentInjector, CatchupFragmentInjector,
        EpgFragmentInjector, ChannelListFragmentInjector, ChannelInfoFragmentInjector, RadioFragmentInjector,
        RecordFragmentInjector, ScheduleFragmentInjector, SubtitleFragmentInjector, CaptionFragmentInjector,
        QualityFragmentInjector, ChooseTypeInjector, DownloadFragmentInjector, SignInFragmentInjector,
        SearchPrepareFragmentInjector, SearchResultFragmentInjector, LanguageFragmentInjector, VodFragmentInjector,
        DashboardFragmentInjector, UsResultFragmentInjector, UsPrepareFragmentInjector, UsHostFragmentInjector,
        SeriesFragmentInjector, PlayerFragmentInjector, dashboard2.DashboardHeaderFragmentInjector,
        base.fragment.FragmentReadyListener, settings.FragmentInjector, app.hilt.FragmentInjector,
        dravabex.search.FragmentInjector, series.ui.FragmentInjector, subtitle.SearchResultInjector,
        app.subtitle2.FragmentEntryPoint, app.subtitle.ChooseLanguageInjector, app.search.detail.SearchDetailInjector,
        app.search.detail.SearchHostInjector, app.search.detail.SearchOverviewInjector, app.ui.GeneratedInjector,
        hilt.base.FragmentInjector {
}
