/*
 * Shows a series' episodes in a focusable grid fed by paged data from a SeriesViewModel taken from
 * an ancestor fragment, and turns a clicked episode into navigation. onCreateView wires a
 * presenter, a paging adapter with a diff callback and a grid holder, then collects the episode
 * stream and its load states. onEpisodeClick picks a path from the episode's action: quality
 * actions go to the quality screen, detail actions go to in-app playback or to an external player
 * when the view model resolves one. Both navigation paths read the playback-resume setting and the
 * episode's history on a background dispatcher to decide what resume data to pass. Channel keys
 * page through the grid in steps of four.
 */
package series.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import app.filter.EpisodeHistoryLambda
import app.filter.FlatMapLatestContinuation
import app.notification.ui.DispatchCallback
import app.paging.PagingObjectAdapter
import app.prefs2.PrefBackup.Settings2
import app.series.navigation.ActionSeriesToPlayback
import app.series.navigation.ActionSeriesToQuality
import app.util4.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.real3.databinding.FragmentSeriesEpisodeBinding
import tv.solvinia.mol3.vod.ui.series.SeriesHostFragment
import tv.solvinia.mol3.vod.ui.series.SeriesViewModel
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History

class SeriesEpisodeFragment : FragmentContextBase() {

    companion object {
        const val INITIAL_INDEX: Int = 0

        /** Opens quality selection or playback for a clicked episode, as its action says. */
        suspend fun onEpisodeClick(fragment: SeriesEpisodeFragment, episode: Episode) {
            when (episode.action) {
                is Episode.Action.QualitiesAction -> {
                    fragment.handleEpisodeToQuality(episode)
                }
                is Episode.Action.DetailsAction -> {
                    // A DetailsAction is needed here because the external-player branch of
                    // handleEpisodeToPlayback reads its details.
                    fragment.handleEpisodeToPlayback(episode)
                }
            }
        }
    }

    // The view model is shared with the closest SeriesHostFragment ancestor.
    private val viewModel by viewModels<SeriesViewModel>(
        ownerProducer = {
            var parent = parentFragment
            while (parent !is SeriesHostFragment && parent != null) {
                // The walk stops at the first SeriesHostFragment. If none is found, it stops at
                // the topmost ancestor and uses that one, so the exception is thrown only when
                // this fragment has no parent at all.
                parent = parent?.parentFragment ?: break
            }
            parent ?: throw IllegalStateException("host owner must not be null")
        }
    )

    private lateinit var binding: FragmentSeriesEpisodeBinding
    /**
     * This is handed to the grid holder as its item click listener in onCreateView.
     */
    private val adapter = DispatchCallback(this, 0xA)

    // Channel up / channel down move the selection by four items and wrap around at the ends.
    override fun onKeyEvent(event: KeyEvent): Boolean {
        // Base-class handling takes priority. After that, only key-down events while the grid has
        // focus are considered.
        val handled = super.onKeyEvent(event)

        if (handled) {
            return true
        }

        if (event.action != KeyEvent.ACTION_DOWN) {
            return false
        }

        if (!binding.seriesEpisodeGridView.hasFocus()) {
            return false
        }

        val gridView = binding.seriesEpisodeGridView
        // Despite its name, this is the last valid index, itemCount - 1, or 0 for an empty grid.
        val rowCount = gridView.itemCount.takeIf { it > 0 }?.let { (it - 1) } ?: 0
        val targetPos = when (event.keyCode) {
            KeyEvent.KEYCODE_CHANNEL_UP -> {
                val prevRow = gridView.selectedPosition - 4

                // From the first item the selection jumps to the last. Otherwise it steps back
                // four, clamped at 0, so from position 2 the target is 0.
                if (gridView.selectedPosition == 0) {
                    rowCount
                } else {
                    (prevRow).takeIf { it >= 0 } ?: 0
                }
            }
            KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                val nextRow = gridView.selectedPosition + 4

                // With 10 items (last index 9), moving down from 7 gives 11, which is clamped to
                // 9. Moving down again from 9 wraps to 0.
                if (gridView.selectedPosition == rowCount) {
                    0
                } else (nextRow).takeIf { it <= rowCount } ?: rowCount
            }
            else -> {
                -1
            }
        }

        // The event is consumed only if the selection actually moves. Other keys, and an empty or
        // one-item grid, leave the event unhandled.
        if (targetPos != -1 && gridView.selectedPosition != targetPos) {
            gridView.selectedPosition = targetPos

            return true
        }

        return false
    }

    override fun getStemGridId(): Int {
        return R.id.series_episode_container
    }

    override fun setupFocusRouting() {
        binding.seriesEpisodeGridView.apply {
            // Up, right and down point back at the grid, so focus cannot leave it in those
            // directions. Left has no override and is left to the default focus search.
            nextFocusUpId = this@apply.id
            nextFocusLeftId = View.NO_ID
            nextFocusRightId = this@apply.id
            nextFocusDownId = this@apply.id
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return FragmentSeriesEpisodeBinding.inflate(inflater, container, false).apply {
            binding = this

            // The presenter calls this on every bind of an episode: it fills the cell. Clicks reach
            // onEpisodeClick through the DispatchCallback below.
            val presenter = SeriesEpisodePresenter(episodeClickListener = click@{ holder, episode ->
                val item = episode ?: return@click
                // Each bind starts a coroutine in the fragment's lifecycleScope rather than the
                // view's, so binding work is cancelled only when the fragment itself is destroyed.
                lifecycleScope.launch {
                    EpisodeBinder(item, holder).bind()
                }
            })

            val adapter = PagingObjectAdapter(
                presenter,
                diff = EpisodeDiffCallback()
            )

            val genresGridViewHolder = EpisodeGridViewHolder(seriesEpisodeContainer)
                .apply {
                    bindGridItem(adapter)
                    // The qualified name selects the DispatchCallback field, because the local
                    // paging adapter declared above shadows it.
                    onItemViewClickedListener = this@SeriesEpisodeFragment.adapter
                }

            // collectLatest cancels an unfinished submitData when newer paging data arrives. An
            // upstream error ends this collection after the failure toast is shown.
            AppUtils.launchRepeatOnLifecycle(viewLifecycleOwner) {
                viewModel.episodes
                    .catch { handleLoadFailure() }
                    .collectLatest { pagingData ->
                        adapter.submitData(pagingData)
                    }
            }
            AppUtils.launchRepeatOnLifecycle(viewLifecycleOwner) {
                // The spinner tracks only the refresh state, so loading further pages does not
                // show it.
                adapter.loadStateFlow.collectLatest { loadStates ->
                    seriesEpisodeLoading.isVisible = loadStates.refresh is LoadState.Loading
                }
            }
        }.root
    }

    private suspend fun handleEpisodeToPlayback(episode: Episode) {
        // A non-null result means an external player is available. That path skips in-app
        // navigation and resume handling.
        val customExternalPlayer = viewModel.getResolveInfo()

        if (customExternalPlayer == null) {
            val resumeId = Settings2.getPlaybackResume()

            // The history lookup runs on Dispatchers.Default, and its result is treated as
            // nullable.
            val (resumable: Boolean, history) = (withContext(
                Dispatchers.Default,
                EpisodeHistoryLambda(episode)
            ) as History?).let {
                // Settings 0 and 2 follow the history's resumable flag. Setting 1 and any other
                // value never resume.
                val resumable = when (resumeId) {
                    0 -> {
                        it?.isResumable == true
                    }
                    1 -> {
                        false
                    }
                    2 -> {
                        it?.isResumable == true
                    }
                    else -> {
                        false
                    }
                }

                Pair(resumable, it)
            }
            // Setting 0 with resumable history passes the history with resume false. Setting 2
            // passes it with resume true. Setting 1 passes null and false.
            val resume = resumable && resumeId == 2

            val toPlayback =
                ActionSeriesToPlayback(
                    episode.identifier.streamType.name,
                    episode,
                    history.takeIf { resumable },
                    resume
                )

            findNavController().navigate(toPlayback)
        } else {
            // Details come only from a DetailsAction. A QualitiesAction yields null and
            // requireNotNull then throws, but onEpisodeClick routes only DetailsAction episodes
            // here.
            val details = when (val action = episode.action) {
                is Episode.Action.DetailsAction -> {
                    action.details().flatMapLatest(FlatMapLatestContinuation())
                }
                is Episode.Action.QualitiesAction -> {
                    null
                }
            }
            requireNotNull(details)

            // first() suspends until the details flow emits once, and throws if the flow completes
            // without emitting.
            AppUtils.startExternalPlayer(
                customExternalPlayer,
                requireContext(),
                details.first(),
                true
            )
        }
    }

    /**
     * Unlike playback, this path never checks for an external player. The resume decision below
     * repeats the one in handleEpisodeToPlayback, so the two must change together.
     */
    private suspend fun handleEpisodeToQuality(episode: Episode) {
        val resumeId = Settings2.getPlaybackResume()

        val (resumable: Boolean, history) = (withContext(
            Dispatchers.Default,
            EpisodeHistoryLambda(episode)
        ) as History?).let {
            val resumable = when (resumeId) {
                0 -> {
                    it?.isResumable == true
                }
                1 -> {
                    false
                }
                2 -> {
                    it?.isResumable == true
                }
                else -> {
                    false
                }
            }

            Pair(resumable, it)
        }
        val resume = resumable && resumeId == 2

        val toQuality: ActionSeriesToQuality =
            ActionSeriesToQuality(episode, history.takeIf { resumable }, resume)

        findNavController().navigate(toQuality)
    }

    private suspend fun handleLoadFailure() {
        // The toast appears only after a 700 ms wait, and requireContext needs the fragment still
        // attached when the wait ends.
        delay(700L)

        Toast.makeText(
            requireContext(),
            R.string.fail_loading_vod_data,
            Toast.LENGTH_LONG
        ).show()
    }

    internal class EpisodeDiffCallback : DiffUtil.ItemCallback<Episode>() {

        override fun areItemsTheSame(oldItem: Episode, newItem: Episode): Boolean {
            // Episodes with the same identifier count as one item, so an update rebinds the
            // existing cell. Content changes are detected by equals.
            return oldItem.identifier == newItem.identifier
        }

        override fun areContentsTheSame(oldItem: Episode, newItem: Episode): Boolean {
            return oldItem == newItem
        }
    }
}
