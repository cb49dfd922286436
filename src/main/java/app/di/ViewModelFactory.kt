/*
 * Builds view models by class name. viewModelProviders maps each view model's class name to a
 * SwitchingProvider, and each provider holds a numeric id that SwitchingProvider.get switches on
 * to build that view model. Constructor arguments come from the AppComponent, the RootComponent,
 * the shared SavedStateHandle and the create methods here, which build repository graphs from
 * ServerProviders lookups. Nothing is cached: each get builds a new view model and, where one is
 * needed, a new repository graph.
 */
package app.di

import androidx.appcompat.app.StreamHelperFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.stream.repository.StreamRepository
import app.tmdb.retriever.TMDbRetriever
import app.util2.CommonUtils
import app.vod.ServerProviders
import com.google.common.collect.ImmutableMap
import holder.AppHolder
import persistence.stream.MixedPolicyDelegate
import playlist.policy.PlaylistPolicyDelegate
import provider.ValueProvider
import stalker.policy.ServerCallParams
import stalker.policy.StalkerPolicyDelegate
import subtitle3.AttributeFactory
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareViewModel
import tv.solvinia.mol3.universalsearch.ui.result.epg.EpgModuleViewModel
import tv.solvinia.mol3.universalsearch.ui.result.live.LiveModuleViewModel
import tv.solvinia.mol3.universalsearch.ui.result.radio.RadioModuleViewModel
import tv.solvinia.mol3.universalsearch.ui.result.record.RecordModuleViewModel
import tv.solvinia.mol3.universalsearch.ui.result.schedule.ScheduleModuleViewModel
import tv.solvinia.mol3.universalsearch.ui.result.stream.MovieModuleViewModel
import tv.solvinia.mol3.universalsearch.ui.result.stream.TvModuleViewModel
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.mol3.vod.ui.dravabex.DravaBexHostViewModel
import tv.solvinia.mol3.vod.ui.dravabex.choose.ChooseLanguageViewModel
import tv.solvinia.mol3.vod.ui.dravabex.choosetype.ChooseTypeViewModel
import tv.solvinia.mol3.vod.ui.dravabex.download.DownloadViewModel
import tv.solvinia.mol3.vod.ui.dravabex.result.SearchResultViewModel
import tv.solvinia.mol3.vod.ui.dravabex.search.SearchPrepareViewModel
import tv.solvinia.mol3.vod.ui.dravabex.signin.SignInViewModel
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel
import tv.solvinia.mol3.vod.ui.quality.QualityViewModel
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel
import tv.solvinia.mol3.vod.ui.series.SeriesViewModel
import tv.solvinia.molprovider.module.db.MolProvider
import xtream.HelperFactory
import xtream.XtreamPolicyDelegate

/**
 * lifecycleOwner is a SavedStateHandle, and this one instance goes to every view model built here
 * that takes one.
 */
class ViewModelFactory(
    rootComponent: RootComponent,
    val component: AppComponent,
    val lifecycleOwner: SavedStateHandle,
) : ViewModelMapComponent() {

    /**
     * Keys are Class.name strings, so a lookup must use the same fully qualified name, and Guava's
     * build throws on a duplicate key. The expected size of 24 matches the 24 entries, and each
     * call builds a new map from the same provider fields.
     */
    override fun viewModelProviders(): ImmutableMap<String, @JvmSuppressWildcards ValueProvider<ViewModel>> =
        ImmutableMap.builderWithExpectedSize<String, ValueProvider<ViewModel>>(24)
            .put(
                CaptionSettingViewModel::class.java.name, captionSettingProvider
            )
            .put(
                ChooseLanguageViewModel::class.java.name, chooseLanguageProvider
            )
            .put(
                ChooseTypeViewModel::class.java.name, chooseTypeProvider
            )
            .put(
                DashboardContentHostViewModel::class.java.name, dashboardContentProvider
            )
            .put(
                DashboardHostViewModel::class.java.name, dashboardHostProvider
            )
            .put(
                DownloadViewModel::class.java.name, downloadProvider
            )
            .put(
                EpgModuleViewModel::class.java.name, epgModuleProvider
            )
            .put(
                LiveModuleViewModel::class.java.name, liveModuleProvider
            )
            .put(
                MovieModuleViewModel::class.java.name, movieModuleProvider
            )
            .put(
                DravaBexHostViewModel::class.java.name, dravaBexHostProvider
            )
            .put(
                PlaybackViewModel::class.java.name, playbackProvider
            )
            .put(
                QualityViewModel::class.java.name, qualityProvider
            )
            .put(
                RadioModuleViewModel::class.java.name, radioModuleProvider
            )
            .put(
                RecordModuleViewModel::class.java.name, recordModuleProvider
            )
            .put(
                ScheduleModuleViewModel::class.java.name, scheduleModuleProvider
            )
            .put(
                SearchPrepareViewModel::class.java.name, searchPrepareProvider
            )
            .put(
                SearchResultViewModel::class.java.name, searchResultProvider
            )
            .put(
                SeriesViewModel::class.java.name, seriesProvider
            )
            .put(
                SignInViewModel::class.java.name, signInProvider
            )
            .put(
                SportsViewModel::class.java.name, sportsProvider
            )
            .put(
                StreamSearchHostViewModel::class.java.name, streamSearchHostProvider
            )
            .put(
                TvModuleViewModel::class.java.name, tvModuleProvider
            )
            .put(
                UsHostViewModel::class.java.name, usHostProvider
            )
            .put(
                UsPrepareViewModel::class.java.name, usPrepareProvider
            )
            .build()


    /**
     * Each id must match a branch of SwitchingProvider.get: PlaybackViewModel's key maps to
     * playbackProvider with id 10, and branch 10 builds PlaybackViewModel. A new view model needs
     * a map entry, a provider with an unused id and a matching branch; an id with no branch makes
     * get throw AssertionError.
     */
    val captionSettingProvider = create(rootComponent, 0)

    val chooseLanguageProvider = create(rootComponent, 1)

    val chooseTypeProvider = create(rootComponent, 2)

    val dashboardContentProvider = create(rootComponent, 3)

    val dashboardHostProvider = create(rootComponent, 4)

    val downloadProvider = create(rootComponent, 5)

    val epgModuleProvider = create(rootComponent, 6)

    val liveModuleProvider = create(rootComponent, 7)

    val movieModuleProvider = create(rootComponent, 8)

    val dravaBexHostProvider = create(rootComponent, 9)

    val playbackProvider = create(rootComponent, 10)

    val qualityProvider = create(rootComponent, 11)

    val radioModuleProvider = create(rootComponent, 12)

    val recordModuleProvider = create(rootComponent, 13)

    val scheduleModuleProvider = create(rootComponent, 14)

    val searchPrepareProvider = create(rootComponent, 15)

    val searchResultProvider = create(rootComponent, 16)

    val seriesProvider = create(rootComponent, 17)

    val signInProvider = create(rootComponent, 18)

    val sportsProvider = create(rootComponent, 19)

    val streamSearchHostProvider = create(rootComponent, 20)

    val tvModuleProvider = create(rootComponent, 21)

    val usHostProvider = create(rootComponent, 22)

    val usPrepareProvider = create(rootComponent, 23)

    /**
     * Every provider shares this factory's rootComponent and component, and points back to this
     * factory for lifecycleOwner and the create methods.
     */
    private fun create(rootComponent: RootComponent, id: Int) =
        SwitchingProvider<ViewModel>(rootComponent, component, this, id)


    /**
     * Each call returns a new StreamHelperFactory over the VOD database, so callers that call it
     * several times get separate instances.
     */
    fun createDialogHelper() = StreamHelperFactory(ServerProviders.getVodDatabase())
    
    /**
     * The locale is read once, when the retriever is built, so a later locale change reaches only
     * retrievers built after it.
     */
    fun createMolRepository() = TMDbRetriever(AppComponent.provideTmdbApi(component), component.currentLocale())

    /**
     * Gets the server provider objects from ServerProviders and builds the delegate from them.
     * Because the delegate gets its own createDialogHelper result, it and pairingHelper hold
     * different StreamHelperFactory objects.
     */
    fun createServerRepository(): StalkerPolicyDelegate {
        val vodDatabase = ServerProviders.getVodDatabase()
        val serverProviderInfo = ServerProviders.getServerProviderListener()
        val serverProviderReq = ServerProviders.getServerProviderReq()
        val serverProviderMgr = ServerProviders.getServerProviderMgr()
        val epgDatabase = MolProvider.ProviderAccessor.getEpgDb()
        // ServerCallParams calls the ServerProviders getters again instead of using the locals
        // above, and it gets new dialog-helper and TMDb retriever instances.
        val pairingHelper = ServerCallParams(
            ServerProviders.getServerProviderReq(),
            ServerProviders.getServerProviderMgr(),
            ServerProviders.getServerProviderListener(),
            createDialogHelper(),
            createMolRepository()
        )
        return StalkerPolicyDelegate(
            serverProviderReq,
            serverProviderMgr,
            serverProviderInfo,
            vodDatabase,
            epgDatabase,
            pairingHelper,
            createDialogHelper(),
            ServerProviders.getServerProviderListener(),
            AppComponent.provideDatePattern(component)
        )
    }
    
    /**
     * HelperFactory and the delegate each get their own createDialogHelper and createMolRepository
     * results, which makes two of each per call.
     */
    fun createSubtitleRepository() = XtreamPolicyDelegate(
        ServerProviders.getVodDatabase(),
        HelperFactory(
            ServerProviders.getServerProviderReq(),
            ServerProviders.getServerProviderMgr(),
            ServerProviders.getServerProviderListener(),
            createDialogHelper(),
            createMolRepository()
        ),
        createDialogHelper(),
        createMolRepository()
    )

    /**
     * T is unchecked: get casts whatever its id's branch builds to T, so a provider whose id does
     * not match its map key returns the wrong class, and the error appears only where the caller
     * uses that value.
     */
    class SwitchingProvider<T>(
        val rootComponent: RootComponent,
        val component: AppComponent,
        val owner: ViewModelFactory,
        val id: Int,
    ) : ValueProvider<T> {

        // Builds a new instance on every call, and ids 4, 10 and 20 also build a full
        // StreamRepository graph through createRepository each time.
        override fun get(): T {
            @Suppress("UNCHECKED_CAST")
            return when (id) {
                // Ids 0, 3, 6, 7, 8, 12, 13, 14 and 21 take no arguments and are built with
                // no-argument constructors.
                0 -> CaptionSettingViewModel() as T
                1 -> {
                    // Resolves the application through component.appModule's context. require throws
                    // IllegalArgumentException unless it is MyTvOnlineApp, whose assets feed
                    // AttributeFactory.
                    val application = CommonUtils.findApplication(component.appModule.contextModule.context)
                    CommonUtils.checkNotNull(application)
                    require(application is MyTvOnlineApp)
                    ChooseLanguageViewModel(
                        AttributeFactory(application.assets),
                        owner.lifecycleOwner
                    ) as T
                }
                2 -> ChooseTypeViewModel(owner.lifecycleOwner) as T
                3 -> DashboardContentHostViewModel() as T
                4 -> DashboardHostViewModel(createRepository(owner), RootComponent.createPackageInfoProvider(rootComponent), owner.lifecycleOwner) as T
                // Ids 5, 9, 16 and 18 call component.subtitleProvider.get() each time they are
                // built, together with the shared SavedStateHandle.
                5 -> DownloadViewModel(owner.lifecycleOwner, component.subtitleProvider.get()) as T
                6 -> EpgModuleViewModel() as T
                7 -> LiveModuleViewModel() as T
                8 -> MovieModuleViewModel() as T
                9 -> DravaBexHostViewModel(owner.lifecycleOwner, component.subtitleProvider.get()) as T
                10 -> {
                    val repository = createRepository(owner)
                    // The repository is built before the application check. require fails with
                    // IllegalArgumentException if the application is not MyTvOnlineApp, which
                    // sleepTimerManager needs.
                    val application = CommonUtils.findApplication(rootComponent.contextModule.context)
                    CommonUtils.checkNotNull(application)
                    require(application is MyTvOnlineApp)
                    PlaybackViewModel(
                        owner.lifecycleOwner, repository, application.sleepTimerManager
                    ) as T
                }
                // Ids 4, 11, 17 and 20 each call RootComponent.createPackageInfoProvider when they
                // are built.
                11 -> QualityViewModel(owner.lifecycleOwner, RootComponent.createPackageInfoProvider(rootComponent)) as T
                12 -> RadioModuleViewModel() as T
                13 -> RecordModuleViewModel() as T
                14 -> ScheduleModuleViewModel() as T
                15 -> SearchPrepareViewModel(owner.lifecycleOwner) as T
                16 -> SearchResultViewModel(owner.lifecycleOwner, component.subtitleProvider.get()) as T
                17 -> SeriesViewModel(owner.lifecycleOwner, RootComponent.createPackageInfoProvider(rootComponent)) as T
                18 -> SignInViewModel(owner.lifecycleOwner, component.subtitleProvider.get()) as T
                19 -> {
                    // Reads the context from rootComponent.contextModule, as id 10 does, while id
                    // 1 reads component.appModule.contextModule; checkNotNull runs before
                    // SportsViewModel gets the context.
                    val context = rootComponent.contextModule.context
                    CommonUtils.checkNotNull(context)
                    SportsViewModel(context) as T
                }
                20 -> StreamSearchHostViewModel(createRepository(owner), RootComponent.createPackageInfoProvider(rootComponent), owner.lifecycleOwner) as T
                21 -> TvModuleViewModel() as T
                // UsHost and UsPrepare each get the search DAO through
                // AppComponent.provideWordRepository.
                22 -> UsHostViewModel(AppComponent.provideWordRepository(component), owner.lifecycleOwner) as T
                23 -> UsPrepareViewModel(AppComponent.provideWordRepository(component)) as T
                else -> throw java.lang.AssertionError(id)
            }
        }
    }

    companion object {

        /**
         * Builds a new StreamRepository on each call, for ids 4, 10 and 20. The server delegate,
         * the subtitle delegate and PlaylistPolicyDelegate are each built twice, so
         * MixedPolicyDelegate holds instances separate from the repository's own. AppHolder is
         * checked for null before it is passed in.
         */
        fun createRepository(owner: ViewModelFactory) = StreamRepository(
            ServerProviders.getVodDatabase(),
            ServerProviders.getServerProviderMgr(),
            owner.createServerRepository(),
            owner.createSubtitleRepository(),
            PlaylistPolicyDelegate(ServerProviders.getVodDatabase(), owner.createDialogHelper()),
            MixedPolicyDelegate(
                ServerProviders.getVodDatabase(),
                owner.createSubtitleRepository(),
                owner.createServerRepository(),
                PlaylistPolicyDelegate(ServerProviders.getVodDatabase(), owner.createDialogHelper())
            ),
            StreamHelperFactory(owner.createDialogHelper()),
            AppHolder.also { CommonUtils.checkNotNull(it) },
            owner.createMolRepository()
        )
    }
}
