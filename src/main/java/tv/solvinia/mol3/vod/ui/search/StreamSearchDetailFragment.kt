/*
 * Shows the details of one search result as a vertical list of rows on a TV detail screen, and
 * turns the user's action choices into navigation to the player or the quality picker. The rows
 * adapter is set up in onCreate. The view, listeners and two subscriptions are set up in
 * onCreateView, and buildRows fills the adapter once a LoadedState arrives. Which actions appear
 * depends on the detail's primary and secondary action, on whether an external player's
 * ResolveInfo is present, and on whether the saved history is resumable. All screen state goes
 * through the view model, which is shared with the enclosing host fragment.
 */
package tv.solvinia.mol3.vod.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.VerticalGridView
import androidx.navigation.fragment.findNavController
import pool.CaptionSettingRadioButtonBinding
import directions.ActionStreamSearchFragmentToVodPlayer
import directions.ActionStreamSearchFragmentToVodQuality
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import logging.AppLog
import app.presenters.ActionPresenter
import app.presenters.ActionPresenter.Action.AllEpisodesAction
import app.presenters.ActionPresenter.Action.ChooseQualityAction
import app.presenters.ActionPresenter.Action.ContinueAction
import app.presenters.ActionPresenter.Action.RestartAction
import app.presenters.ActionPresenter.Action.WatchAction
import app.presenters.CastPresenter
import app.presenters.HistoryPresenter
import app.presenters.ImagePresenter
import app.presenters.ThumbnailPresenter
import app.presenters.WeakStreamPresenter
import app.search.detail.DetailFragmentBase
import app.search.detail.DetailStateSubscription
import app.search.detail.LoadSucceedLambda
import app.search.detail.MoreNotificationSubscription
import app.search.detail.StreamSearchDetailActions
import app.dashboard.detail.DetailPresenterSelector
import app.prefs2.PrefBackup.Settings2 as Prefs
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Detail
import app.util4.AppUtils

class StreamSearchDetailFragment : DetailFragmentBase() {

    companion object {
        /**
         * Each constant is the row id that addListRow and containsRowId use to find a row.
         * PLACE_HOLDER marks a row added at most once, and GUIDED_LOADING identifies loadingRow.
         */
        private const val ACTION_ID = 923L
        private const val HISTORY_ID = 924L
        private const val TRAILER_ID = 925L
        private const val CREDIT_ID = 926L
        private const val BACKDROP_ID = 927L
        private const val RECOMMENDED_ID = 928L
        private const val PLACE_HOLDER = 1923L
        private const val GUIDED_LOADING = 1924L
    }

    /**
     * Assigned in onCreateView. Any read before that, including through findGridViewFromRoot,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: CaptionSettingRadioButtonBinding
    /**
     * Holds a position in the adapter. buildRows passes it as `before`, so the action row takes
     * its index when it is present.
     */
    val loadingRow = Row(GUIDED_LOADING, null)

    /**
     * Scoped to the host fragment found by findHostOwner, so this fragment and the host share one
     * StreamSearchHostViewModel instance.
     */
    val viewModel: StreamSearchHostViewModel by viewModels(ownerProducer = { findHostOwner() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val presenterSelector = DetailPresenterSelector(resources)

        val rowsAdapter = ArrayObjectAdapter(presenterSelector)
        // buildRows and addListRow cast adapter to ArrayObjectAdapter, so this must stay an
        // ArrayObjectAdapter.
        adapter = rowsAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is set before super.onCreateView, so findGridViewFromRoot, which reads it, has a value
        // if it is called from there.
        binding = CaptionSettingRadioButtonBinding.inflate(inflater, container)
        super.onCreateView(inflater, container, savedInstanceState)
        // Throws when the views already exist.
        setOnItemViewClickedListener(StreamSearchDetailActions(this))
        onItemViewSelectedListener = StreamSearchDetailActions(this)

        // Each subscription receives this fragment. The second one also gets the binding, which is
        // why both are started only after binding is assigned.
        AppUtils.launchWithLifecycle(viewLifecycleOwner, block = { DetailStateSubscription(this@StreamSearchDetailFragment).run() })

        AppUtils.launchWithLifecycle(
            viewLifecycleOwner,
            block = { MoreNotificationSubscription(this@StreamSearchDetailFragment, binding).run() }
        )
        return binding.root
    }

    override fun findGridViewFromRoot(view: View?) = (binding.dashboardRows as VerticalGridView)

    override fun getStemGridId() = -1

    override fun setupFocusRouting() {
        // Nothing to route for this screen.
    }

    /**
     * Climbs the parentFragment chain until it meets a StreamSearchHostFragment. For example, with
     * the chain A → Host, target starts at A, finds parent Host and stops there. If no ancestor is
     * the host, the loop ends at the topmost ancestor and returns that fragment instead. Only a
     * null parentFragment at the start reaches the error.
     */
    private fun findHostOwner(): Fragment {
        var target: Fragment? = parentFragment

        while (target !is StreamSearchHostFragment) {
            val parent = target?.parentFragment
            if (parent is StreamSearchHostFragment) {
                target = parent
                break
            } else if (parent != null) {
                target = parent
            } else {
                break
            }
        }

        return target ?: error("host owner must not be null")
    }

    /**
     * Reached from the action listeners. It is suspend because the external branch waits on a
     * flow.
     */
    suspend fun handleWatch(it: WatchAction) {
        when (it) {
            is WatchAction.DefaultWatch -> {
                // Worked cases for a resumable history: mode 0 passes the history with autoResume
                // false, mode 2 passes it with autoResume true, and mode 1 passes null and false.
                // A non-resumable history always gives null and false.
                val resumeMode = Prefs.getPlaybackResume()
                val detail = it.detail
                val history = detail.getHistory()
                // only resume modes 0 and 2 use the saved history
                val useHistory = when (resumeMode) {
                    0, 2 -> history.isResumable
                    else -> false
                }
                val autoResume = useHistory && resumeMode == 2
                AppUtils.findNavController(this)?.navigate(
                    ActionStreamSearchFragmentToVodPlayer(
                        detail.identifier.streamType.name,
                        detail,
                        if (useHistory) history else null,
                        autoResume,
                    )
                )
            }

            is WatchAction.ExternalWatch -> {
                // requireNotNull throws IllegalArgumentException when there is no deep link flow
                // or no ResolveInfo. flow.first() suspends until the first value and throws
                // NoSuchElementException if the flow completes empty.
                val flow = requireNotNull(it.detail.getDeepLinkFlow())
                val resolveInfo = requireNotNull(viewModel.getResolveInfo())
                AppUtils.startExternalPlayer(
                    resolveInfo,
                    requireContext(),
                    flow.first(),
                    true,
                )
            }
        }
    }

    /**
     * Uses the same resume-mode rule as DefaultWatch, but the destination is the quality picker,
     * so no stream type name is passed.
     */
    suspend fun handleChooseQuality(it: ChooseQualityAction) {
        val resumeMode = Prefs.getPlaybackResume()
        val detail = it.detail
        val history = detail.getHistory()
        // only resume modes 0 and 2 use the saved history
        val useHistory = when (resumeMode) {
            0, 2 -> history.isResumable
            else -> false
        }
        val autoResume = useHistory && resumeMode == 2

        AppUtils.findNavController(this)?.navigate(
            ActionStreamSearchFragmentToVodQuality(
                detail,
                if (useHistory) history else null,
                autoResume,
            )
        )
    }

    /**
     * Unlike handleWatch, every branch always passes the saved history with autoResume false and
     * does not read the resume preference. The two player branches build identical directions, and
     * so do the two quality branches.
     */
    suspend fun handleContinue(it: ContinueAction) {
        val navDirections = when (it) {
            is ContinueAction.WatchContinue ->
                ActionStreamSearchFragmentToVodPlayer(
                    it.detail.identifier.streamType.name,
                    it.detail,
                    it.detail.getHistory(),
                    false,
                )

            is ContinueAction.EpisodeContinue ->
                ActionStreamSearchFragmentToVodPlayer(
                    it.detail.identifier.streamType.name,
                    it.detail,
                    it.detail.getHistory(),
                    false,
                )

            is ContinueAction.QualityContinue ->
                ActionStreamSearchFragmentToVodQuality(
                    it.detail,
                    it.detail.getHistory(),
                    false,
                )

            is ContinueAction.QualityEpisodeContinue ->
                ActionStreamSearchFragmentToVodQuality(
                    it.detail,
                    it.detail.getHistory(),
                    false,
                )
        }
        AppUtils.findNavController(this)?.navigate(navDirections)
    }

    /**
     * When an external player is set, only the ExternalWatch action is added, and it returns
     * early. Otherwise a resumable history yields Continue followed by Restart, and a
     * non-resumable one yields DefaultWatch. The order added is the order shown.
     */
    private suspend fun addSourceRows(rows: MutableList<ActionPresenter.Action>, detail: Detail) {
        val info = viewModel.getResolveInfo()
        if (info != null) {
            val context = requireContext()
            rows += WatchAction.ExternalWatch(
                context,
                detail,
                info.activityInfo.applicationInfo.loadIcon(viewModel.resolveInfoProvider.packageManager)
            )
            return
        }
        if (detail.getHistory().isResumable) {
            rows += ContinueAction.WatchContinue(requireContext(), detail)
            rows += RestartAction.WatchRestart(requireContext(), detail)
        } else {
            rows += WatchAction.DefaultWatch(requireContext(), detail)
        }
    }

    /**
     * With an external player this adds only ExternalAllEpisodes. Otherwise Continue and Restart
     * are added first when history is resumable, and DefaultAllEpisodes always follows, carrying
     * the result of detail.prefetch().
     */
    private suspend fun addResumeRows(rows: MutableList<ActionPresenter.Action>, detail: Detail) {
        val info = viewModel.getResolveInfo()
        if (info != null) {
            val context = requireContext()
            rows += AllEpisodesAction.ExternalAllEpisodes(
                context,
                detail,
                info.activityInfo.applicationInfo.loadIcon(viewModel.resolveInfoProvider.packageManager)
            )
        } else {
            if (detail.getHistory().isResumable) {
                rows += ContinueAction.EpisodeContinue(requireContext(), detail)
                rows += RestartAction.EpisodeRestart(requireContext(), detail)
            }
            rows += AllEpisodesAction.DefaultAllEpisodes(
                requireContext(),
                detail,
                detail.prefetch()
            )
        }
    }

    /**
     * Follows the same pattern as addSourceRows, but uses the quality-picker actions, and the
     * external case adds ExternalChooseQuality.
     */
    private suspend fun addPlayRows(rows: MutableList<ActionPresenter.Action>, detail: Detail) {
        val info = viewModel.getResolveInfo()
        if (info != null) {
            val context = requireContext()
            rows += ChooseQualityAction.ExternalChooseQuality(
                context,
                detail,
                info.activityInfo.applicationInfo.loadIcon(viewModel.resolveInfoProvider.packageManager)
            )
        } else {
            if (detail.getHistory().isResumable) {
                rows += ContinueAction.QualityContinue(requireContext(), detail)
                rows += RestartAction.QualityRestart(requireContext(), detail)
            } else {
                rows += ChooseQualityAction.DefaultChooseQuality(requireContext(), detail)
            }
        }
    }

    /**
     * Matches addResumeRows except that the resumable case uses the QualityEpisode variants of
     * Continue and Restart.
     */
    private suspend fun addTrailerRows(rows: MutableList<ActionPresenter.Action>, detail: Detail) {
        val info = viewModel.getResolveInfo()
        if (info != null) {
            val context = requireContext()
            rows += AllEpisodesAction.ExternalAllEpisodes(
                context,
                detail,
                info.activityInfo.applicationInfo.loadIcon(viewModel.resolveInfoProvider.packageManager)
            )
        } else {
            if (detail.getHistory().isResumable) {
                rows += ContinueAction.QualityEpisodeContinue(requireContext(), detail)
                rows += RestartAction.QualityEpisodeRestart(requireContext(), detail)
            }
            rows += AllEpisodesAction.DefaultAllEpisodes(
                requireContext(),
                detail,
                detail.prefetch(),
            )
        }
    }

    /**
     * delay is cancellable, so if the calling coroutine is cancelled within the 700 ms, neither
     * the toast nor the navigateUp happens.
     */
    suspend fun showLoadTimeout() {
        delay(700)
        Toast.makeText(requireContext(), R.string.fail_loading_vod_data, Toast.LENGTH_LONG).show()
        findNavController().navigateUp()
    }

    /**
     * Can run more than once for the same screen. allowDuplicate on the action and history rows
     * lets a later call replace them in place, while the other rows are rejected with a warning
     * once their id exists.
     */
    suspend fun buildRows(state: StreamSearchHostViewModel.LoadState.LoadedState) {
        val detail = state.loadedDetail
        (adapter as ArrayObjectAdapter).apply {
            addListRow(
                id = ACTION_ID,
                presenter = ActionPresenter(LoadSucceedLambda(this@StreamSearchDetailFragment, detail)),
                list = detail.buildActionList(),
                before = loadingRow,
                allowDuplicate = true
            )

            // The external player check comes first, so with an external player the history row is
            // disabled even when the history is resumable.
            val info = viewModel.getResolveInfo()
            val history = detail.getHistory()
            val historyState = when {
                info != null -> {
                    // when user selected external player
                    HistoryPresenter.HistoryState.DisabledState
                }

                !history.isResumable -> {
                    // when there is no resumable history
                    HistoryPresenter.HistoryState.DisabledState
                }

                else -> {
                    HistoryPresenter.HistoryState.Enabled(history)
                }
            }

            // The list always holds exactly one state, so this row is never skipped by the
            // empty-list check, unlike the rows below it.
            addListRow(
                id = HISTORY_ID,
                presenter = HistoryPresenter(),
                list = listOf(historyState),
                allowDuplicate = true
            )

            // Null or empty trailer, cast, backdrop or recommendation lists add no row, and they
            // leave any existing row with that id untouched.
            addListRow(
                id = TRAILER_ID,
                presenter = ThumbnailPresenter(),
                list = detail.resolvedTrailers,
                titleRes = R.string.trailer
            )

            addListRow(
                id = CREDIT_ID,
                presenter = CastPresenter(),
                list = detail.resolvedCast,
                titleRes = R.string.cast
            )

            addListRow(
                id = BACKDROP_ID,
                presenter = ImagePresenter(),
                list = detail.resolvedBackdrops,
                titleRes = R.string.media
            )

            addListRow(
                id = RECOMMENDED_ID,
                presenter = WeakStreamPresenter(),
                list = detail.resolvedStreams,
                titleRes = R.string.recommended
            )

            // The placeholder row is added at most once. It needs both a non-null service and a
            // detail index other than -1.
            if (!containsRowId(PLACE_HOLDER)) {
                val retriever = viewModel.searchRepository.service
                if (retriever.service != null && detail.index != -1) {
                    add(Row(PLACE_HOLDER, null))
                }
            }
        }

    }

    @Suppress("SameParameterValue")
    private fun ArrayObjectAdapter.addListRow(
        index: Int = -1,
        id: Long,
        presenter: Presenter,
        list: List<Any>?,
        @StringRes titleRes: Int = -1,
        before: Row? = null,
        allowDuplicate: Boolean = false
    ) {
        // Nothing is added for a null or empty list, so a row whose data shrinks to empty is not
        // removed here.
        if (list.isNullOrEmpty()) {
            return
        }

        if (containsRowId(id) && !allowDuplicate) {
            AppLog.logger.warn("add list row failed. this row already attached")
            return
        }

        // The default titleRes of -1 means no header.
        val header = if (titleRes != -1) HeaderItem(getString(titleRes)) else null
        val rowAdapter = ArrayObjectAdapter(presenter)
        list.forEach { rowAdapter.add(it) }
        val row = ListRow(id, header, rowAdapter)

        // Placement priority: first, replace the `before` row at its index. Next, replace a row
        // that has the same id. Next, insert at `index`. Otherwise append. For example, if
        // loadingRow sits at index 0, the action row goes to index 0 and loadingRow is removed.
        val before = findRowIndex(before)
        val same = indexOfRowId(id)

        if (before != -1) {
            // Removing first and then adding at the same index keeps the positions of all later
            // rows unchanged.
            removeItems(before, 1)
            add(before, row)
        } else if (same != -1) {
            replace(same, row)
        } else if (index != -1) {
            add(index, row)
        } else {
            add(row)
        }
    }

    /**
     * Picks the helper from primaryAction, and from secondaryAction for InfoAction. Any other
     * combination adds no play actions but still reaches the favorite check. It is suspend because
     * every helper reads the ResolveInfo from the view model.
     */
    private suspend fun Detail.buildActionList(): List<ActionPresenter.Action> {
        val detail = this
        return buildList<ActionPresenter.Action> {
            when (detail.primaryAction) {
                is Detail.PrimaryAction.DeepLinkAction -> {
                    addSourceRows(this, detail)
                }

                is Detail.PrimaryAction.InfoAction -> {
                    when (detail.secondaryAction) {
                        is Detail.PrimaryAction.DeepLinkAction -> {
                            addResumeRows(this, detail)
                        }

                        is Detail.PrimaryAction.QualityListAction -> {
                            addTrailerRows(this, detail)
                        }

                        else -> {}
                    }
                }

                is Detail.PrimaryAction.QualityListAction -> {
                    addPlayRows(this, detail)
                }

                else -> {}
            }

            if (!detail.enabled) {
                add(
                    ActionPresenter.Action.Favorite(
                        requireContext(),
                        detail,
                    )
                )
            } else {
                AppLog.logger.warn("this detail(${detail.streamName}) is restricted. favorite does not supported")
            }
        }
    }
}
