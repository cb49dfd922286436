/*
 * Shows the detail screen for a loaded stream as Leanback rows and turns clicks on those rows into
 * navigation, playback or search. onCreateView collects the dashboard view model's loaded stream.
 * Each distinct payload goes to populateRows, and any other state shows a failure toast and leaves
 * the screen. populateRows gets the action list from buildActions, which picks one of four
 * add*Actions helpers from the detail's primary and secondary actions. It then places every row
 * through the addRow extension, which guards against duplicate rows. Clicks are dispatched on the
 * row id constants in the companion object, and action clicks run the suspending handle* methods
 * in lifecycleScope.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.ListRowPresenter
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import app.content.ContentType2
import app.dashboard.detail.DetailPresenterSelector
import app.dashboard.detail.DetailRowsFragment
import app.dashboard.detail.PresenterActionLambda
import app.dashboard.detail.SetSelectedLambda
import player.external.ExternalPlayerApp
import ui.model.ModuleType
import app.logger.AppLogger
import app.prefs2.PrefBackup
import app.presenters.ActionPresenter
import app.presenters.ActionPresenter.Action
import app.presenters.CastPresenter
import app.presenters.HistoryPresenter
import app.presenters.ImagePresenter
import app.presenters.ThumbnailPresenter
import app.presenters.WeakStreamPresenter
import app.util.LogUtil
import app.util4.AppUtils
import dashboard.DashboardToPlaybackDirections
import dashboard.DashboardToQualityDirections
import dashboard.DashboardToSeriesDirections
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.NonWord
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.WeakStream

/**
 * Row ids from the companion object tie together row creation, the attachment checks and the click
 * and selection dispatch.
 */
class DashboardDetailRowFragment : DetailRowsFragment() {

    /**
     * Runs only for loaded-stream states that carry no payload. It waits 700 ms before the toast,
     * then pops this destination.
     */
    private suspend fun waitAndShowFailure() {
        delay(700)
        Toast.makeText(requireContext(), R.string.fail_loading_vod_data, Toast.LENGTH_LONG).show()
        findNavController().navigateUp()
    }

    /**
     * Can run once for each distinct payload, so every row goes through addRow's attached check.
     * Only the action and history rows are rebuilt, and only when their contents differ.
     */
    private suspend fun populateRows(payload: DashboardHostViewModel.LoadedStream.PayloadLoadedStream) {
        val detail = payload.detail
        // Relies on createAdapter having built an ArrayObjectAdapter. A different adapter type
        // would make this cast throw.
        val arrayObjectAdapter = this.adapter as ArrayObjectAdapter
        val actions = buildActions(detail)
        arrayObjectAdapter.addRow(
            this,
            DETAIL_ROW_ACTION,
            ActionPresenter(PresenterActionLambda(this, detail)),
            actions,
            after = placeholderRow,
            replace = !arrayObjectAdapter.hasSameItems(DETAIL_ROW_ACTION, actions)
        )

        // A non-null resolve info means an external player handles playback, so the in-app resume
        // row is shown disabled.
        val app = dashboardViewModel.getResolveInfo()
        val detailHistory = detail.getHistory()

        // The history row always holds exactly one state, so it is never skipped for being empty.
        val history = if (app != null) {
            listOf(HistoryPresenter.HistoryState.DisabledState)
        } else if (detailHistory.isResumable.not()) {
            listOf(HistoryPresenter.HistoryState.DisabledState)
        } else {
            listOf(HistoryPresenter.HistoryState.Enabled(detailHistory))
        }

        arrayObjectAdapter.addRow(
            this,
            DETAIL_ROW_HISTORY,
            HistoryPresenter(),
            history,
            replace = !arrayObjectAdapter.hasSameItems(DETAIL_ROW_HISTORY, history)
        )
        // These four rows pass no replace flag. Once attached they stay as first built, and a null
        // or empty list means the row is not added.
        arrayObjectAdapter.addRow(
            this,
            DETAIL_ROW_TRAILER,
            ThumbnailPresenter(),
            list = detail.resolvedTrailers,
            titleId = R.string.trailer
        )
        arrayObjectAdapter.addRow(
            this,
            DETAIL_ROW_CAST,
            CastPresenter(),
            list = detail.resolvedCast,
            titleId = R.string.cast
        )
        arrayObjectAdapter.addRow(
            this,
            DETAIL_ROW_BACKDROP,
            ImagePresenter(),
            list = detail.resolvedBackdrops,
            titleId = R.string.media
        )
        arrayObjectAdapter.addRow(
            this,
            DETAIL_ROW_RECOMMEND,
            WeakStreamPresenter(),
            list = detail.resolvedStreams,
            titleId = R.string.recommended
        )

        // The EPG row is a bare Row with no items. It is appended only once, only when the service
        // has a locale and the detail index is not -1.
        if (!isRowAttached(DETAIL_ROW_EPG)) {
            dashboardViewModel.repository.service.let {
                if (it.locale == null) {
                    return@let
                }
                if (detail.index == -1) {
                    return@let
                }

                arrayObjectAdapter.add(Row(DETAIL_ROW_EPG, null))
            }
        }
    }

    /**
     * Reports whether navigateUp actually popped a destination.
     */
    override fun onBack(): Boolean {
        return findNavController().navigateUp()
    }

    override fun screenState(): DashboardContentHostViewModel.ScreenState {
        return DashboardContentHostViewModel.ScreenState.ScreenStateExpanded
    }

    override fun onRefresh() {}

    /**
     * Builds the rows adapter that populateRows later casts back to ArrayObjectAdapter.
     */
    override fun createAdapter(): ArrayObjectAdapter {
        DetailPresenterSelector(this.resources).let {
            return ArrayObjectAdapter(it)
        }
    }

    /**
     * Adds or swaps one ListRow in this rows adapter. A null or empty list adds nothing. If a row
     * with this id is attached and replace is false, it logs and stops. The header exists only
     * when titleId is not -1. Position precedence: anchor row, then an existing row with the same
     * id, then an explicit index, else the end.
     */
    private fun ArrayObjectAdapter.addRow(
        fragment: DashboardDetailRowFragment,
        rowId: Long,
        presenter: Presenter,
        list: List<Any>?,
        titleId: Int = -1,
        after: Row? = null,
        replace: Boolean = false,
        index: Int = -1
    ) {
        if (list.isNullOrEmpty()) {
            return
        }

        if (fragment.isRowAttached(rowId) && !replace) {
            AppLogger.logE("add list row failed. this row already attached")
            return
        }

        val rowHeader = if (titleId != -1) {
            HeaderItem(fragment.getString(titleId))
        } else {
            null
        }
        val rowAdapter = ArrayObjectAdapter(presenter).apply {
            list.forEach { add(it) }
        }

        val newRow = ListRow(rowId, rowHeader, rowAdapter)
        val insertIndex = fragment.indexOfRow(after)
        // Found only when a row with this id is already attached, which with the guard above means
        // replace was true.
        val replaceIndex = fragment.indexOfRowId(rowId)

        // A given anchor row is swapped out for the new row at its position
        if (insertIndex != -1) {
            this.removeItems(insertIndex, 1)
            this.add(insertIndex, newRow)
        } else if (replaceIndex != -1) {
            // Replacing in place keeps the old row's position. For example, an action row at index
            // 0 whose actions changed is rebuilt at index 0.
            this.replace(replaceIndex, newRow)
        } else if (index != -1) {
            // Used only when neither an anchor position nor a same-id row was found.
            this.add(index, newRow)
        } else {
            this.add(newRow)
        }
    }

    // True unless a row with this id exists and holds different items
    private fun ArrayObjectAdapter.hasSameItems(rowId: Long, list: List<Any>): Boolean {
        for (i in 0 until size()) {
            val row = get(i)
            if (row is ListRow && row.id == rowId) {
                val rowAdapter = row.adapter
                // A length mismatch settles it at once. For example, three stored actions against
                // a new list of two gives false.
                if (list.size != rowAdapter.size()) {
                    return false
                }
                for (j in 0 until rowAdapter.size()) {
                    // Items are compared pairwise in order with equals, so the same actions in a
                    // different order count as different.
                    if (list[j] != rowAdapter.get(j)) {
                        return false
                    }
                }
            }
        }
        return true
    }

    override fun rowIdAt(): Int {
        return -1
    }

    /**
     * Items whose type does not match their row are ignored. Unknown row ids, including the EPG
     * row, do nothing here.
     */
    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any?,
        rowViewHolder: ListRowPresenter.ViewHolder,
        row: ListRow
    ) {
        when (row.id) {
            DETAIL_ROW_ACTION -> {
                // The view holder type is also required because the favorite toggle needs it to
                // mark the action selected.
                if (item !is Action || itemViewHolder !is ActionPresenter.ActionViewHolder) {
                    return
                }
                lifecycleScope.launch {
                    // Launched in lifecycleScope because the handlers suspend on history, deep
                    // link and preference lookups.
                    when (item) {
                        is Action.ChooseQualityAction -> handleChooseQuality(item)
                        is Action.ContinueAction -> handleContinue(item)
                        is Action.WatchAction -> handleWatch(item)
                        // A series opens its seasons and episodes.
                        is Action.AllEpisodesAction -> AppUtils.findNavController(this@DashboardDetailRowFragment)
                            ?.navigate(DashboardToSeriesDirections(item.payload))
                        // Restarts play from the beginning: plain ones go to playback, quality
                        // ones to the quality screen, with no history and no resume question.
                        is Action.RestartAction -> {
                            // Both restart branches pass a null history and false, so resuming is
                            // never offered.
                            val direction = when (item) {
                                is Action.RestartAction.WatchRestart,
                                is Action.RestartAction.EpisodeRestart ->
                                    DashboardToPlaybackDirections(item.payload.identifier.streamType.name, item.payload, null, false)
                                is Action.RestartAction.QualityRestart,
                                is Action.RestartAction.QualityEpisodeRestart ->
                                    DashboardToQualityDirections(item.payload, null, false)
                            }
                            AppUtils.findNavController(this@DashboardDetailRowFragment)?.navigate(direction)
                        }
                        // The favorite toggle marks the action selected when the stream is a
                        // favorite afterwards.
                        is Action.Favorite -> AppUtils.toggleFavorite(lifecycleScope, item.payload, SetSelectedLambda(itemViewHolder))
                        else -> Unit
                    }
                }
            }

            DETAIL_ROW_TRAILER -> {
                if (item !is String) {
                    return
                }
                // The saved trailer player is used only when it is installed; otherwise the
                // YouTube app plays the trailer string.
                val preferredPlayer = PrefBackup.Settings2.getTrailerPlayer()
                val ytPlayer = if (!preferredPlayer.isInstalled(requireContext().packageManager)) {
                    ExternalPlayerApp.YouTubeApp
                } else {
                    preferredPlayer
                }
                ytPlayer.play(requireContext(), item)
            }

            DETAIL_ROW_CAST -> {
                if (item !is Person) {
                    return
                }
                val context = requireContext()
                val contentType = dashboardViewModel.streamType
                // Only movie and EmptyContent2 stream types map to a search module. Any other type
                // throws IllegalArgumentException from this click.
                val type = when (contentType) {
                    is ContentType2.MovieContent -> ModuleType.MOVIE
                    is ContentType2.EmptyContent2 -> ModuleType.TV
                    else -> throw IllegalArgumentException("$contentType search must not be supported")
                }
                val acceptedTypes = listOf(
                    ModuleType.MOVIE,
                    ModuleType.TV
                )
                // A person without a name searches with an empty keyword, still carrying the
                // Person object.
                val keywordState = NonWord(item.name ?: "", item)
                val viewMode = UsHostViewModel.Screen.SubScreen
                // Opens universal search on its sub screen with both movie and TV results
                // accepted, whichever type started the search.
                UsActivity.startWithDefaults(context, type, acceptedTypes, initialSearch = keywordState, initialScreen = viewMode)
            }

            DETAIL_ROW_RECOMMEND -> {
                if (item !is WeakStream) {
                    return
                }
                val context = requireContext()
                val contentType = dashboardViewModel.streamType
                val type = when (contentType) {
                    is ContentType2.MovieContent -> ModuleType.MOVIE
                    is ContentType2.EmptyContent2 -> ModuleType.TV
                    else -> throw IllegalArgumentException("$contentType search must not be supported")
                }
                val acceptedTypes = listOf(
                    ModuleType.MOVIE,
                    ModuleType.TV
                )
                // Same search path as the cast row, keyed by the recommended stream's name and
                // carrying the WeakStream.
                val keywordState = NonWord(item.streamName, item)
                val viewMode = UsHostViewModel.Screen.SubScreen
                UsActivity.startWithDefaults(context, type, acceptedTypes, initialSearch = keywordState, initialScreen = viewMode)
            }
        }
    }

    /**
     * Reacts to selection rather than clicks, so moving focus over a backdrop image passes it to
     * the host view model.
     */
    override fun onItemSelected(row: Row, item: Any?) {
        if (row.id != DETAIL_ROW_BACKDROP || item !is Image) {
            return
        }
        viewModel.onAction(DashboardContentHostViewModel.UiAction.BackdropAction(item))
    }

    /**
     * Maps the detail's actions to buttons. DeepLinkAction gives watch actions, and
     * QualityListAction gives choose-quality actions. InfoAction then looks at the secondary
     * action: DeepLinkAction gives continue actions and QualityListAction gives restart actions.
     * Any other combination adds no playback button.
     */
    private suspend fun buildActions(detail: Detail): List<Any> {
        val out = mutableListOf<Any>()

        val primary = detail.primaryAction
        when (primary) {
            is Detail.PrimaryAction.DeepLinkAction -> addWatchActions(out, detail)

            is Detail.PrimaryAction.InfoAction -> {
                val secondary = detail.secondaryAction

                when (secondary) {
                    is Detail.PrimaryAction.DeepLinkAction -> addContinueActions(out, detail)
                    is Detail.PrimaryAction.QualityListAction -> addRestartActions(out, detail)
                    else -> Unit
                }
            }

            is Detail.PrimaryAction.QualityListAction -> addChooseQualityActions(out, detail)

            else -> Unit
        }

        // Favorite is appended last and only when enabled is false. Otherwise it is left out and a
        // log line is written.
        if (detail.enabled.not()) {
            out.add(Action.Favorite(requireContext(), detail))
        } else {
            LogUtil.log(
                "DashboardDetailRowFragment",
                "this detail(${detail.streamName}) is restricted. favorite does not supported"
            )
        }

        // Example: a deep-link primary, no external app, resumable history and enabled false give
        // QualityContinue, QualityRestart and Favorite.
        return out.toList()
    }

    private suspend fun handleChooseQuality(item: Action.ChooseQualityAction) {
        val captionStyle = PrefBackup.Settings2.getPlaybackResume()
        val history = item.detail.getHistory()
        // Preference values 0 and 2 pass the history when it is resumable. Value 1 and any unknown
        // value never pass it.
        val useQuality = when (captionStyle) {
            0 -> history.isResumable
            1 -> false
            2 -> history.isResumable
            else -> false
        }
        // Resume is flagged only for value 2. For example, value 2 with resumable history passes
        // history and true; value 0 passes history and false.
        val hasResume = useQuality && (captionStyle == 2)
        // If no nav controller is found, the click does nothing.
        AppUtils.findNavControllerOrNull(this)?.navigate(
            DashboardToQualityDirections(
                item.detail,
                if (useQuality) {
                    history
                } else {
                    null
                },
                hasResume
            )
        )
    }

    private suspend fun handleContinue(item: Action.ContinueAction) {
        // QualityContinue and EpisodeContinue open playback directly. QualityEpisodeContinue and
        // WatchContinue open the quality screen. Every branch passes the stored history with
        // false.
        val argument = when (item) {
            is Action.ContinueAction.QualityContinue,
            is Action.ContinueAction.EpisodeContinue -> {
                val name = item.detail.identifier.streamType.name
                DashboardToPlaybackDirections(
                    name,
                    item.detail,
                    item.detail.getHistory(),
                    false
                )
            }

            is Action.ContinueAction.QualityEpisodeContinue,
            is Action.ContinueAction.WatchContinue -> DashboardToQualityDirections(
                item.detail,
                item.detail.getHistory(),
                false
            )
        }
        AppUtils.findNavControllerOrNull(this)?.navigate(argument)
    }

    private suspend fun handleWatch(item: Action.WatchAction) {
        when (item) {
            is Action.WatchAction.DefaultWatch -> {
                // Same resume rule as handleChooseQuality, but the destination is playback, keyed
                // by the stream type's name.
                val captionStyle = PrefBackup.Settings2.getPlaybackResume()
                val detail = item.detail
                val history = detail.getHistory()
                val useQuality = when (captionStyle) {
                    0 -> history.isResumable
                    1 -> false
                    2 -> history.isResumable
                    else -> false
                }
                val hasResume = useQuality && (captionStyle == 2)
                AppUtils.findNavControllerOrNull(this)?.navigate(
                    DashboardToPlaybackDirections(
                        item.detail.identifier.streamType.name,
                        detail,
                        if (useQuality) {
                            history
                        } else {
                            null
                        },
                        hasResume
                    )
                )
            }

            is Action.WatchAction.ExternalWatch -> {
                // Both requireNotNull calls throw IllegalArgumentException when there is no deep
                // link flow or no resolved external app.
                val playlist = requireNotNull(item.detail.getDeepLinkFlow())
                val app = requireNotNull(dashboardViewModel.getResolveInfo())
                val context = requireContext()

                // first() suspends until the deep link flow emits, then hands only that first
                // value to the external player.
                AppUtils.startExternalPlayer(
                    app,
                    context,
                    playlist.first(),
                    true
                )
            }

            else -> Unit
        }
    }

    /**
     * With an external app, the only action is an external all-episodes button using that app's
     * icon.
     */
    private suspend fun addContinueActions(out: MutableList<Any>, detail: Detail) {
        val app = dashboardViewModel.getResolveInfo()
        if (app != null) {
            val context = requireContext()
            val icon = app.activityInfo.applicationInfo.loadIcon(requireContext().packageManager)
            out.add(Action.AllEpisodesAction.ExternalAllEpisodes(context, detail, icon))
            return
        }

        // Continue and restart are offered only for resumable history. All episodes is added in
        // both cases.
        if (detail.getHistory().isResumable) {
            out.add(Action.ContinueAction.EpisodeContinue(requireContext(), detail))
            out.add(Action.RestartAction.EpisodeRestart(requireContext(), detail))
        }

        out.add(Action.AllEpisodesAction.DefaultAllEpisodes(requireContext(), detail, detail.isFavorite()))
    }

    private suspend fun addChooseQualityActions(out: MutableList<Any>, detail: Detail) {
        val app = dashboardViewModel.getResolveInfo()
        if (app != null) {
            val context = requireContext()
            val icon = app.activityInfo.applicationInfo.loadIcon(requireContext().packageManager)
            out.add(Action.ChooseQualityAction.ExternalChooseQuality(context, detail, icon))
            return
        }

        // Resumable history gives continue and restart, otherwise one plain choose-quality button.
        // Exactly one or two actions result.
        if (detail.getHistory().isResumable) {
            out.add(Action.ContinueAction.QualityEpisodeContinue(requireContext(), detail))
            out.add(Action.RestartAction.QualityEpisodeRestart(requireContext(), detail))
        } else {
            out.add(Action.ChooseQualityAction.DefaultChooseQuality(requireContext(), detail))
        }
    }

    private suspend fun addWatchActions(out: MutableList<Any>, detail: Detail) {
        val app = dashboardViewModel.getResolveInfo()
        if (app != null) {
            val context = requireContext()
            val icon = app.activityInfo.applicationInfo.loadIcon(requireContext().packageManager)
            out.add(Action.WatchAction.ExternalWatch(context, detail, icon))
            return
        }

        // Resumable history replaces the plain watch button with continue and restart; the early
        // return keeps DefaultWatch out.
        if (detail.getHistory().isResumable) {
            out.add(Action.ContinueAction.QualityContinue(requireContext(), detail))
            out.add(Action.RestartAction.QualityRestart(requireContext(), detail))
            return
        }

        out.add(Action.WatchAction.DefaultWatch(requireContext(), detail))
    }

    private suspend fun addRestartActions(out: MutableList<Any>, detail: Detail) {
        val app = dashboardViewModel.getResolveInfo()
        if (app != null) {
            val context = requireContext()
            val icon = app.activityInfo.applicationInfo.loadIcon(requireContext().packageManager)
            out.add(Action.AllEpisodesAction.ExternalAllEpisodes(context, detail, icon))
            return
        }

        // Mirrors addContinueActions but uses the watch variants for continue and restart.
        if (detail.getHistory().isResumable) {
            out.add(Action.ContinueAction.WatchContinue(requireContext(), detail))
            out.add(Action.RestartAction.WatchRestart(requireContext(), detail))
        }

        out.add(Action.AllEpisodesAction.DefaultAllEpisodes(requireContext(), detail, detail.isFavorite()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewLifecycleOwner = this.viewLifecycleOwner
        AppUtils.launchWithLifecycle(viewLifecycleOwner) {
            // distinctUntilChanged drops repeats of the same loaded stream. collect handles one
            // value at a time, so a failure's 700 ms delay holds back the next value.
            dashboardViewModel.uiState.map { it.loadedStream }.distinctUntilChanged().collect { stream ->
                if (stream is DashboardHostViewModel.LoadedStream.PayloadLoadedStream) {
                    populateRows(stream)
                } else {
                    waitAndShowFailure()
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Up, down and right are cleared with -1, and left focus is pointed at the root view's own
        // id.
        with(binding.root as ConstraintLayout) {
            nextFocusUpId = -1
            nextFocusDownId = -1
            nextFocusLeftId = id
            nextFocusRightId = -1
        }
    }

    /**
     * The ids only need to be distinct from each other. They key addRow, hasSameItems,
     * isRowAttached and the row dispatch in onItemClicked and onItemSelected.
     */
    companion object {
        private const val DETAIL_ROW_ACTION = 923L
        private const val DETAIL_ROW_HISTORY = 924L
        private const val DETAIL_ROW_TRAILER = 925L
        private const val DETAIL_ROW_CAST = 926L
        private const val DETAIL_ROW_BACKDROP = 927L
        private const val DETAIL_ROW_RECOMMEND = 928L
        private const val DETAIL_ROW_EPG = 1923L
    }
}
