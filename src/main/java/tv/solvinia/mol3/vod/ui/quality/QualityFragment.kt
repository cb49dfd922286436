/*
 * Builds the quality picker's view in code: a full-screen backdrop under a title, a grid filling
 * the rest, and a centred progress bar, all wrapped in a TitleGridBinding. Once the view exists, a
 * click on a grid item starts qualitySelection in the view's lifecycle scope, and subscriptUiState
 * runs against the binding. Each list the view model emits replaces the grid's items, and the
 * progress bar stays shown until the first list arrives. handleQualityToPlayback navigates with
 * the view model's stream type, history and resume flag, and the companion function hands a pick
 * to qualitySelection.
 */
package tv.solvinia.mol3.vod.ui.quality

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import app.mapper.findNavController
import binding.TitleGridBinding
import kotlinx.coroutines.launch
import quality.fragment.HiltBaseFragment
import quality.fragment.QualityGridPresenter
import quality.fragment.QualityPresenter
import quality.fragment.QualityToPlaybackArgs
import quality.fragment.qualitySelection
import quality.fragment.subscriptUiState
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Quality

/**
 * Lets the user pick one quality of a movie or an episode over its backdrop; the pick opens
 * playback with the history and resume flag this screen was given.
 */
class QualityFragment : HiltBaseFragment() {

    /**
     * Scoped to the fragment rather than its view, so it survives view recreation and supplies
     * both the quality list and the playback arguments.
     */
    val viewModel: QualityViewModel by viewModels()

    lateinit var binding: TitleGridBinding

    /**
     * Created with the fragment, not the view, so the same adapter is bound to each new grid;
     * every emission of qualities overwrites its contents.
     */
    private val qualityAdapter = ArrayObjectAdapter(QualityPresenter())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val root = ConstraintLayout(context).apply { id = View.generateViewId() }
        val backdrop = AppCompatImageView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        val title = CommonTitleView(context, null).apply { id = View.generateViewId() }
        // The grid alone takes a fixed resource id, while the other views get ids generated at run
        // time.
        val grid = VerticalGridView(context).apply { id = R.id.quality_grid_view }
        val progress = ProgressBar(context).apply { id = View.generateViewId() }

        val match = ConstraintLayout.LayoutParams.MATCH_PARENT
        val wrap = ConstraintLayout.LayoutParams.WRAP_CONTENT
        // Added first so it is drawn beneath the title, the grid and the progress bar.
        root.addView(backdrop, ConstraintLayout.LayoutParams(match, match))
        root.addView(title, ConstraintLayout.LayoutParams(match, wrap).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // A height of 0 with top and bottom constraints makes the grid stretch from the title's
        // bottom edge to the parent's bottom.
        root.addView(grid, ConstraintLayout.LayoutParams(match, 0).apply {
            topToBottom = title.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // Constrained to all four parent edges, so the progress bar sits centred over the grid.
        root.addView(progress, ConstraintLayout.LayoutParams(wrap, wrap).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        })

        binding = TitleGridBinding(root, backdrop, root, grid, progress, title)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = QualityGridPresenter(binding.root)
        // A null item is ignored; any other item starts qualitySelection in the view's lifecycle
        // scope, so that work is cancelled if the view is destroyed first.
        presenter.onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            if (item != null) {
                viewLifecycleOwner.lifecycleScope.launch { qualitySelection(item) }
            }
        }
        presenter.bindGridItem(qualityAdapter)

        // Runs in its own coroutine beside the collection below, so neither waits for the other.
        viewLifecycleOwner.lifecycleScope.launch { subscriptUiState(binding) }
        viewLifecycleOwner.lifecycleScope.launch {
            // With a null diff callback, setItems swaps in the whole list; hiding the progress bar
            // again on later emissions changes nothing.
            viewModel.qualities.collect { qualities ->
                qualityAdapter.setItems(qualities, null)
                binding.progress.visibility = View.GONE
            }
        }
    }

    /** Opens playback of [quality]. */
    suspend fun handleQualityToPlayback(quality: Quality) {
        // The stream type, history and resume flag come from the view model, not from the pick, so
        // every quality opens with the same three.
        findNavController().navigate(
            QualityToPlaybackArgs(
                viewModel.streamType,
                quality,
                viewModel.history,
                viewModel.askResumePlayback
            )
        )
    }

    companion object {
        /** The pick of [quality] on [fragment]: opens its playback. */
        suspend fun qualitySelectionFlow(fragment: QualityFragment, quality: Quality) {
            fragment.qualitySelection(quality)
        }
    }
}
