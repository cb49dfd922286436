/*
 * Routes leanback item clicks for several screens through one listener: the integer kind picks a
 * branch, and that branch casts target to the screen class it expects. Kinds 0 to 9 each have
 * their own branch, and every other value falls to the episode branch. Most branches act only when
 * the clicked item has the type they handle, then pass the click to that screen's view model,
 * navigation controller or a coroutine. A target of the wrong class throws ClassCastException at
 * the cast.
 */
package app.notification.ui

import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.navigation.ActionOnlyNavDirections
import app.mapper.findNavController
import app.notification.NotificationEntity
import app.subtitle.ChooseLanguageToSearchAction
import app.subtitle.ChooseLanguageToSearchTypeAction
import app.util.AppHelpers
import app.util4.AppUtils
import app.vod.browsehost.BrowseHostViewModel
import lorledor.FlexibleLorleDorFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pool.CaptionSettingRadioButtonBinding
import subtitlesearch.ChooseSearchTypeToSearchAction
import subtitlesearch.ChooseSearchTypeToSearchResultAction
import series.ui.SeriesEpisodeFragment
import settings2.CaptionSettingItems
import subtitle.SearchResultToDownloadArgs
import tv.solvinia.mol3.notification.NotificationActivity
import tv.solvinia.mol3.dravaBex.language.Attribute
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareFragment
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.mol3.vod.ui.dravabex.choose.ChooseLanguageFragment
import tv.solvinia.mol3.vod.ui.dravabex.choosetype.ChooseTypeFragment
import tv.solvinia.mol3.vod.ui.dravabex.model.ChooseTypeSource
import tv.solvinia.mol3.vod.ui.dravabex.model.DownloadSource
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchPrepareSource
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchResultSource
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchType
import tv.solvinia.mol3.vod.ui.dravabex.result.SearchResultFragment
import tv.solvinia.mol3.vod.ui.quality.QualityFragment
import tv.solvinia.onlinesubtitles.Subtitle
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.model.Stream
import android.widget.Toast

/**
 * Item listener shared by several screens; [kind] selects the
 * screen-specific behaviour applied to [target].
 */
class DispatchCallback(
    val target: Any,
    val kind: Int,
) :
    OnItemViewClickedListener {

    /**
     * Only item and the constructor's kind and target drive the outcome; the view holder and row
     * arguments are not read.
     */
    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        when (kind) {
            // Notification screen: only an entity with code 100 does anything. It tries to launch
            // a fixed package and shows a short not-installed toast if the package manager returns
            // no launch intent; either way the activity then finishes. An item that is not a
            // NotificationEntity throws at the cast.
            0 -> {
                val activity = target as NotificationActivity
                if ((item as NotificationEntity).code == 100) {
                    val componentName = "tv.solvinia.real.upgrade"
                    val intent = activity.packageManager.getLaunchIntentForPackage(componentName)
                    if (intent != null) {
                        activity.startActivity(intent)
                    } else {
                        AppHelpers.logDebug("NotificationActivity", "$componentName is not installed")
                        Toast.makeText(
                            activity.applicationContext,
                            activity.getString(R.string.not_installed, componentName),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    activity.finish()
                }
            }

            // Caption settings list: a click on a CaptionSettingItem is handed to the owning
            // list's select, and other items are ignored.
            1 -> {
                val captionSettingItems = target as CaptionSettingItems
                if (item is CaptionSettingItems.CaptionSettingItem) {
                    captionSettingItems.select(item)
                }
            }

            // Search prepare screen: a clicked Word is rebuilt as a new Word with the same query
            // and dispatched to the host view model as a Search action.
            2 -> {
                val fragment = target as UsPrepareFragment

                if (item is Word) {
                    fragment.model.
                    dispatcher.invoke(UsHostViewModel.Action.Search(Word(item.query)))
                }
            }

            // Focus moves to the grid view reached through the binding's root; the clicked item is
            // not consulted.
            3 -> {
                val binding = target as CaptionSettingRadioButtonBinding
                val root = binding.root
                val view = (root as CaptionSettingRadioButtonBinding).root
                (view as FlexibleVerticalGridView).requestFocus()
            }

            // Browse screen: any click, whatever the item, asks the browse host view model to move
            // focus to the content area.
            4 -> {
                val fragment = target as FlexibleLorleDorFragment

                val y = fragment.browseHostViewModel
                y.actionHandler.invoke(
                    BrowseHostViewModel.BrowseAction.Focus(
                        BrowseHostViewModel.BrowseScreen.Content
                    )
                )
            }

            // Dashboard content: a Stream click navigates by the fixed content-to-detail action,
            // and no stream data is passed along.
            5 -> {
                val fragment = target as DashboardContentFragment

                if (item is Stream) {
                    fragment.findNavController().navigate(ActionOnlyNavDirections(R.id.action_content_to_detail))
                }
            }

            // Language choice: a tmdbId of -1 skips the search-type step and goes straight to the
            // search screen with the initial query and an empty text search type; any other id
            // goes to the search-type step with the chosen attribute. For example, tmdbId -1 with
            // initialQuery q builds SearchPrepareSource(q, item, Text("")).
            6 -> {
                val fragment = target as ChooseLanguageFragment

                if (item is Attribute) {
                    val id = fragment.viewModel.sourceInfo.tmdbId
                    if (id != -1) {
                        val sourceInfo = fragment.viewModel.sourceInfo
                        val listener = fragment.viewModel.listener
                        val source = ChooseTypeSource(item)
                        AppUtils.observeValue(
                            fragment,
                            ChooseLanguageToSearchTypeAction(sourceInfo, listener, source)
                        )
                    } else {
                        val sourceInfo = fragment.viewModel.sourceInfo
                        val listener = fragment.viewModel.listener
                        val source = SearchPrepareSource(
                            fragment.viewModel.sourceInfo.initialQuery,
                            item,
                            SearchType.Text("")
                        )
                        AppUtils.observeValue(fragment,
                            ChooseLanguageToSearchAction(sourceInfo, listener, source))
                    }
                }
            }

            // Search type choice: require throws IllegalArgumentException for any item that is not
            // a SearchType. A TmdbId type goes to results with the stored attribute and the season
            // and episode numbers. A Text type goes back to search prepare with the initial query.
            // Any other SearchType subtype does nothing.
            7 -> {
                val fragment = target as ChooseTypeFragment

                require(item is SearchType)
                val type = item
                if (type is SearchType.TmdbId) {
                    val sourceInfo = fragment.viewModel.sourceInfo
                    val listener = fragment.viewModel.listener
                    val source = SearchResultSource(
                        type,
                        fragment.viewModel.attributeSource.attribute,
                        sourceInfo.seasonNumber,
                        sourceInfo.episodeNumber
                    )
                    AppUtils.observeValue(fragment,
                        ChooseSearchTypeToSearchResultAction(sourceInfo, listener, source))
                } else if (type is SearchType.Text) {
                    val sourceInfo = fragment.viewModel.sourceInfo
                    val listener = fragment.viewModel.listener
                    val source = SearchPrepareSource(
                        sourceInfo.initialQuery,
                        fragment.viewModel.attributeSource.attribute,
                        type
                    )
                    AppUtils.observeValue(
                        fragment,
                        ChooseSearchTypeToSearchAction(sourceInfo, listener, source)
                    )
                }
            }

            // Search results: a Subtitle click navigates to download, with the subtitle and the
            // stored attribute bundled into a DownloadSource.
            8 -> {
                val fragment = target as SearchResultFragment

                if (item is Subtitle) {
                    val navController = fragment.findNavController()
                    val sourceInfo = fragment.viewModel.sourceInfo
                    val listener = fragment.viewModel.listener
                    val source =
                        DownloadSource(item, fragment.viewModel.attributeSource.attribute)
                    navController.navigate(SearchResultToDownloadArgs(sourceInfo, listener, source))
                }
            }

            // Quality screen: only a quality whose action is the flow variant starts the selection
            // flow, which is launched against the fragment's view lifecycle owner.
            9 -> {
                val fragment = target as QualityFragment

                if (item is Quality) {
                    val action = item.action
                    if (action is Quality.QualityAction.QualityActionFlow) {
                        val lifecycleOwner = fragment.viewLifecycleOwner
                        AppUtils.launchWithLifecycle(lifecycleOwner) {
                            QualityFragment.qualitySelectionFlow(fragment, item)
                        }
                    }
                }
            }

            else -> {
                // Every kind outside 0 to 9 lands here. An Episode click starts onEpisodeClick in
                // the fragment's lifecycleScope, so that work is tied to the fragment's lifecycle.
                val fragment = target as SeriesEpisodeFragment

                if (item is Episode) {
                    val episode = item
                    fragment.lifecycleScope.launch {
                        SeriesEpisodeFragment.onEpisodeClick(fragment, episode)
                    }
                }
            }
        }
    }
}
