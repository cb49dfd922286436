/*
 * Builds a small vertical grid with two subtitle search choices: one by the tmdbId from the view
 * model's source info, and one by text. onCreateView inflates the layout, whose root must be a
 * FlexibleVerticalGridView. It then sets the breadcrumb from the source's ISO language name and
 * binds both items through a SubtitleGridPresenter that uses a ServerProvider for every item.
 * Finally it sizes the grid so that it shows at most two rows.
 */
package tv.solvinia.mol3.vod.ui.dravabex.choosetype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.SinglePresenterSelector
import kotlin.math.min
import app.notification.ui.DispatchCallback
import app.subtitle.SubtitleGridPresenter
import subtitlesearch.ChooseTypeFragmentBase
import subtitleui.ServerProvider
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchType

class ChooseTypeFragment : ChooseTypeFragmentBase() {
    /**
     * Created lazily through viewModels(), so it must first be read after the fragment is
     * attached, as happens in onCreateView.
     */
    val viewModel by viewModels<ChooseTypeViewModel>()

    override fun getFocusViewId() = R.id.online_subtitle_choose_type_grid_view

    // Title: '<online subtitle> > <ISO language name> > <search>'
    private val prevFragmentSearchTitle: String
        get() {
            val originName = viewModel.source.attribute.isoLanguageName
            return "${getString(R.string.online_subtitle)} > $originName > ${getString(R.string.search)}"
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.layout_online_subtitle_choose_type, container, false)
            ?: throw NullPointerException("rootView")
        // Throws ClassCastException if the layout root is a different view type; this same grid is
        // the view returned.
        val targetGridView = rootView as FlexibleVerticalGridView
        openBreadcrumb(prevFragmentSearchTitle)

        val sourceProvider = ServerProvider()
        val objectAdapter = ArrayObjectAdapter(SinglePresenterSelector(sourceProvider)).apply {
            // The list order sets the grid positions: the tmdbId search comes first and the text
            // search second.
            setItems(listOf(SearchType.TmdbId(viewModel.sourceInfo.tmdbId), SearchType.Text("")), null)
        }

        SubtitleGridPresenter(targetGridView, 1).apply {
            onItemViewClickedListener = DispatchCallback(this@ChooseTypeFragment, 7)
            bindGridItem(objectAdapter)
        }

        // Adjust grid view height to show at most 2 rows
        val fixedRowCount = min(objectAdapter.size(), 2)
        val headerPresenterHeight = targetGridView.resources.getDimension(R.dimen.browse_header_presenter_height).toInt()
        (targetGridView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // For example, with 2 items, a header height of 100 px and spacing of 10 px, the
            // height is 100*2 + 10*1 = 210 px; with one item the spacing term drops to zero.
            height = headerPresenterHeight * fixedRowCount + targetGridView.verticalSpacing * (fixedRowCount - 1)
            // Assigning the params back makes the view lay out again with the new height.
            targetGridView.layoutParams = this
        }
        return targetGridView
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
