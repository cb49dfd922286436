/*
 * Builds a subtitle search form and hands its values to SearchPrepareViewModel. onCreateView sets
 * a breadcrumb title, fills the query, season and episode fields from the current uiState, and
 * then attaches listeners to each field. After every edit, the listeners send all three fields
 * back to the view model as one ModifySearchParms action. Two collectors then follow the view
 * model: uiState decides whether the season and episode rows are shown, and searchDirections
 * drives navigation.
 */
package tv.solvinia.mol3.vod.ui.dravabex.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import dravabex.search.InjectableFragmentBase
import binding.DravaBexSearchBinding
import app.util4.launchWithLifecycle
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchType

class SearchPrepareFragment : InjectableFragmentBase() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Scoped to this fragment with viewModels(), so the form state outlives configuration changes.
     */
    private val viewModel by viewModels<SearchPrepareViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding =
            inflater
                .inflate(
                    R.layout.layout_online_subtitle_search,
                    container,
                    false,
                ).run(DravaBexSearchBinding::bind)

        val iso639_1to3Code = viewModel.searchSource.attribute.isoLanguageName
        // The title reads like "<online subtitle> > <language> > <search> (<type title>)", with
        // the last part taken from the search type's titleRes.
        val titleText = getString(R.string.online_subtitle) +
            " > " + iso639_1to3Code +
            " > " + getString(R.string.search) +
            " (" + getString(viewModel.searchSource.searchType.titleRes) + ")"
        openBreadcrumb(titleText)

        // An id search has no free-text query, so the notice and the query field are hidden and
        // only the season and episode inputs remain.
        if (viewModel.searchSource.searchType is SearchType.TmdbId) {
            binding.dravaBexNotificationMessage.visibility = View.GONE
            binding.dravaBexSearchEditText.visibility = View.GONE
        }

        // The field is filled before its own watcher is attached, so restoring the stored query
        // does not send an action from this field.
        binding.dravaBexSearchEditText.setText(viewModel.uiState.value.query)
        bindTextWatchers(
            editText = binding.dravaBexSearchEditText,
            binding = binding,
        )

        // A null number leaves the field empty rather than showing "null".
        binding.dravaBexSeasonNum.setText(viewModel.uiState.value.seasonNum?.toString().orEmpty())
        bindTextWatchers(
            editText = binding.dravaBexSeasonNum,
            binding = binding
        )

        binding.dravaBexEpisodeNum.setText(viewModel.uiState.value.episodeNum?.toString().orEmpty())
        bindTextWatchers(
            editText = binding.dravaBexEpisodeNum,
            binding = binding
        )

        viewLifecycleOwner.launchWithLifecycle {
            viewModel.uiState.collect {
                // A value of -1 hides the corresponding season/episode input
                binding.dravaBexSeason.text = getString(R.string.season).plus(":")
                binding.dravaBexSeasonLayout.isVisible = it.seasonNum != -1
                binding.dravaBexEpisode.text = getString(R.string.episode).plus(":")
                binding.dravaBexEpisodeLayout.isVisible = it.episodeNum != -1
            }
        }

        // Done opens the result screen with the values sent so far.
        viewLifecycleOwner.launchWithLifecycle {
            viewModel.searchDirections.collect {
                findNavController().navigate(it)
            }
        }

        return binding.root
    }

    private fun bindTextWatchers(
        editText: EditText,
        binding: DravaBexSearchBinding,
    ) {
        // Returning true consumes the Done key so the keyboard skips its default handling, while
        // other actions fall through with false.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.uiActionHandler(SearchPrepareViewModel.Search.SearchWithQuery)
                true
            } else false
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Every field is read again on each change, so the action always carries the full
            // form. Blank or non-numeric numbers become null, for example "" or "3a" give null and
            // "3" gives 3.
            override fun afterTextChanged(editable: Editable?) {
                viewModel.uiActionHandler(
                    SearchPrepareViewModel.Search.ModifySearchParms(
                        seasonNum = binding.dravaBexSeasonNum.text.toString().ifEmpty { null }?.toIntOrNull(),
                        episodeNum = binding.dravaBexEpisodeNum.text.toString().ifEmpty { null }?.toIntOrNull(),
                        query = binding.dravaBexSearchEditText.text.toString(),
                    ),
                )
            }
        })
    }

    /**
     * Text searches focus the query field; any other type focuses the season field, since the
     * query field may be hidden.
     */
    override fun getFocusViewId(): Int {
        return when (viewModel.searchSource.searchType) {
            is SearchType.Text -> R.id.online_subtitle_search_edit_text
            else -> R.id.online_subtitle_season_num
        }
    }
}
