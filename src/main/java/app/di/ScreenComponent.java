/*
 * Builds and injects the dependencies of fragment screens and hands out the view-model factory.
 * Only four inject methods have bodies (ManageGroupFragment, StreamModuleFragment,
 * PinSetupFragment, TvGroupSetupFragment), and each fills its fields with helpers built around
 * createUseCases(); all other inject methods do nothing. createUseCases assembles a
 * StreamRepository from ServerProviders databases and providers, plus Stalker, Xtream, playlist
 * and mixed policy delegates built by the create methods below. No create method caches its
 * result, so each call builds a whole new object graph and no two helpers share a repository.
 */
package app.di;

import app.fragment.hilt.PinSetupFragment;
import app.fragment.hilt.TvGroupSetupFragment;
import app.stream.repository.StreamRepository;
import app.tmdb.retriever.TMDbRetriever;
import app.vod.ServerProviders;
import dagger.internal.Preconditions;
import holder.AppHolder;
import managegroups.ManageGroupFragment;
import persistence.stream.MixedPolicyDelegate;
import playlist.policy.PlaylistPolicyDelegate;
import stalker.policy.ServerCallParams;
import stalker.policy.StalkerPolicyDelegate;
import streamsearch.StreamModuleFragment;
import tv.solvinia.molprovider.module.db.MolProvider;
import calvevio.PinCalveVioHelperTypeThree;
import calvevio.PinCalveVioHelperTypeTwo;
import calvevio.CalveVioHelperTypeThree;
import calvevio.CalveVioHelperTypeTwo;
import vodgroup.VodGroupHelper;
import xtream.XtreamPolicyDelegate;

public final class ScreenComponent extends ScreenEntryPoints {
    /**
     * Receives the activity-retained component from ViewComponentHolder.build; here it supplies
     * the TMDb API, the current locale and the date pattern.
     */
    public final AppComponent singletonComponent;
    /**
     * Source of the view-model factory setup that getHiltInternalFactoryFactory returns.
     */
    public final ViewModelComponent viewModelComponent;

    public ScreenComponent(AppComponent singletonComponent, ViewModelComponent viewModelComponent) {
        this.singletonComponent = singletonComponent;
        this.viewModelComponent = viewModelComponent;
    }

    @Override
    public final void inject(ManageGroupFragment manageGroupFragment) {
        // The two helpers differ only in the trailing 0 and 1. Each gets its own StreamRepository
        // from a separate createUseCases call, so they share no objects built here.
        manageGroupFragment.helperVod = new VodGroupHelper(createUseCases(), 0);
        manageGroupFragment.helperVodSeries = new VodGroupHelper(createUseCases(), 1);
    }

    @Override
    public final void inject(StreamModuleFragment streamModuleFragment) {
        // A new repository graph is built for each injection, and none of it is shared with other
        // fragments.
        streamModuleFragment.repository = createUseCases();
    }

    /**
     * Empty inject methods like this one satisfy an injector interface from ScreenEntryPoints and
     * have no effect when called.
     */
    @Override
    public final void injectChannelInfoFragment() {
    }

    @Override
    public final void injectPlayerFragment() {
    }

    @Override
    public final void inject(PinSetupFragment pinSetupFragment) {
        // As in the other inject methods, each helper wraps its own separately built repository.
        pinSetupFragment.helperMovie = new PinCalveVioHelperTypeTwo(createUseCases());
        pinSetupFragment.helperSeries = new PinCalveVioHelperTypeThree(createUseCases());
    }

    @Override
    public final void injectUsPrepareFragment() {
    }

    @Override
    public final void injectSearchPrepareFragment() {
    }

    @Override
    public final void injectLanguageFragment() {
    }

    @Override
    public final void injectChannelListFragment() {
    }

    @Override
    public final void injectQualityFragment() {
    }

    @Override
    public final void injectVodFragment() {
    }

    @Override
    public final void injectSubtitleFragment() {
    }

    @Override
    public final dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Forwards to the view-model component, which builds a new factory setup on every call, so
        // two calls return different objects.
        return this.viewModelComponent.getHiltInternalFactoryFactory();
    }

    @Override
    public final void injectUsHostFragment() {
    }

    @Override
    public final void injectRadioFragment() {
    }

    @Override
    public final void injectScheduleFragment() {
    }

    @Override
    public final void injectCatchupFragment() {
    }

    @Override
    public final void injectHistoryFragment() {
    }

    @Override
    public final void injectEpgFragment() {
    }

    @Override
    public final void injectSearchResultFragment() {
    }

    @Override
    public final void injectCaptionFragment() {
    }

    @Override
    public final void injectUsResultFragment() {
    }

    @Override
    public final void injectDownloadFragment() {
    }

    @Override
    public final void inject() {
        // DashboardHeaderFragment has no injected fields.
    }

    @Override
    public final void injectDashboardFragment() {
    }

    @Override
    public final void onReady() {
        // DashboardRecentFragment has no injected fields.
    }

    @Override
    public final void injectScreenFragment() {
    }

    /**
     * Returns a new TMDbRetriever on each call, using the retained component's TMDb API and its
     * current locale at the time of the call.
     */
    public final TMDbRetriever createTimeHelper() {
        return new TMDbRetriever(AppComponent.provideTmdbApi(this.singletonComponent), this.singletonComponent.currentLocale());
    }

    /**
     * Returns a new StreamHelperFactory around ServerProviders.getVodDatabase() on each call.
     */
    public final androidx.appcompat.app.StreamHelperFactory createAlertHelper() {
        return new androidx.appcompat.app.StreamHelperFactory(ServerProviders.getVodDatabase());
    }

    /**
     * Calls createAlertHelper and createTimeHelper twice each, once for ServerCallParams and once
     * as direct arguments, so one Xtream delegate gets four fresh helpers.
     */
    public final XtreamPolicyDelegate createSourceBundle() {
        return new XtreamPolicyDelegate(ServerProviders.getVodDatabase(), new ServerCallParams(ServerProviders.getServerProviderReq(), ServerProviders.getServerProviderMgr(), ServerProviders.getServerProviderListener(), createAlertHelper(), createTimeHelper()), createAlertHelper(), createTimeHelper());
    }

    public final StalkerPolicyDelegate createRepository() {
        String tag = MolProvider.TAG;
        // The server-provider listener is passed twice, inside ServerCallParams and directly. One
        // delegate gets two alert helpers and one time helper, and the date pattern comes from the
        // retained component.
        return new StalkerPolicyDelegate(ServerProviders.getServerProviderReq(), ServerProviders.getServerProviderMgr(), ServerProviders.getServerProviderListener(), ServerProviders.getVodDatabase(), MolProvider.ProviderAccessor.INSTANCE.getEpgDb(), new ServerCallParams(ServerProviders.getServerProviderReq(), ServerProviders.getServerProviderMgr(), ServerProviders.getServerProviderListener(), createAlertHelper(), createTimeHelper()), createAlertHelper(), ServerProviders.getServerProviderListener(), AppComponent.provideDatePattern(this.singletonComponent));
    }

    @Override
    public final void injectSettingsFragment() {
    }

    @Override
    public final void inject20() {
        // DravaBexOptionsFragment has no injected fields.
    }

    @Override
    public final void injectBlurDialogFragment() {
        // DravaBexDialogFragment has no injected fields.
    }

    @Override
    public final void injectFragment() {
        // DownloadFragment and UsHostFragment have no injected fields.
    }

    @Override
    public final void inject12() {
        // ChooseLanguageFragment has no injected fields.
    }

    @Override
    public final void injectDetail() {
        // StreamSearchDetailFragment has no injected fields.
    }

    @Override
    public final void injectHost() {
        // StreamSearchHostFragment has no injected fields.
    }

    @Override
    public final void injectOverview() {
        // StreamSearchOverviewFragment has no injected fields.
    }

    @Override
    public final void injectDownloadLimitNotifyFragment() {
        // DownloadLimitNotifyFragment has no injected fields.
    }

    @Override
    public final void injectFavoriteFragment() {
    }

    @Override
    public final void injectRecordFragment() {
    }

    public final StreamRepository createUseCases() {
        // Throws NullPointerException here when AppHolder.INSTANCE is null, before any part of the
        // graph below is built.
        Preconditions.checkNotNullFromProvides(AppHolder.INSTANCE);
        // Worked count for one call: the repository and the mixed delegate each get their own
        // Stalker, Xtream and playlist delegate, so two of each are built. Alert helpers total 11
        // (2 per Stalker and Xtream delegate, 1 per playlist delegate, 1 for the outer factory)
        // and time helpers total 7 (1 per Stalker, 2 per Xtream, 1 direct).
        return new StreamRepository(ServerProviders.getVodDatabase(), ServerProviders.getServerProviderMgr(), createRepository(), createSourceBundle(), new PlaylistPolicyDelegate(ServerProviders.getVodDatabase(), createAlertHelper()), new MixedPolicyDelegate(ServerProviders.getVodDatabase(), createSourceBundle(), createRepository(), new PlaylistPolicyDelegate(ServerProviders.getVodDatabase(), createAlertHelper())), new androidx.appcompat.app.StreamHelperFactory(createAlertHelper()), AppHolder.INSTANCE, createTimeHelper());
    }

    @Override
    public final void inject7() {
    }

    @Override
    public final void inject(TvGroupSetupFragment tvGroupSetupFragment) {
        // Unlike PinSetupFragment, these helpers are the non-PIN CalveVioHelper types.
        tvGroupSetupFragment.helperMovie = new CalveVioHelperTypeTwo(createUseCases());
        tvGroupSetupFragment.helperSeries = new CalveVioHelperTypeThree(createUseCases());
    }

    @Override
    public final void injectChooseTypeFragment() {
    }

    @Override
    public final void inject4() {
    }
}
