/*
 * Shows a grid of language attributes for picking a subtitle language, in a fragment whose view
 * model supplies an attribute source. The grid is filled at once when the source already holds
 * attributes, otherwise when its load callback delivers them. Each fill builds an adapter and a
 * grid presenter, sizes the grid to at most five rows and preselects an entry: first the saved
 * subtitle language, then the app's saved language, then the first item.
 */
package tv.solvinia.mol3.vod.ui.dravabex.choose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.SinglePresenterSelector
import binding.LayoutDravaBexChooseLanguageBinding
import dagger.hilt.android.AndroidEntryPoint
import app.language.LanguageManager
import app.notification.ui.DispatchCallback
import app.locale.LanguageOption
import app.subtitle.ChooseLanguageFragmentBase
import app.subtitle.ChooseLanguagePresenter
import app.subtitle.SubtitleGridPresenter
import app.prefs.Preferences
import tv.solvinia.mol3.dravaBex.language.Attribute
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView

@AndroidEntryPoint
class ChooseLanguageFragment : ChooseLanguageFragmentBase() {

    val viewModel by viewModels<ChooseLanguageViewModel>()

    private companion object {
        const val DEFAULT_POSITION = 0
    }

    /** Takes the attributes to show in the language grid. */
    interface AttributeListApplier : (List<Attribute>) -> Unit

    override fun getFocusViewId(): Int {
        return R.id.online_subtitle_choose_language_grid_view
    }

    /**
     * Inflates the layout and returns its root as the grid; that root must be a
     * FlexibleVerticalGridView or the cast below throws, and the grid's items may arrive after
     * this returns when the source has to load them first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.layout_online_subtitle_choose_language, container, false)
            ?: throw NullPointerException("rootView")
        val gridView = rootView as FlexibleVerticalGridView
        val binding = LayoutDravaBexChooseLanguageBinding(gridView, gridView)
        val verticalGridView = binding.root
        openBreadcrumb(getString(R.string.online_subtitle) + " > " + getString(R.string.choose_language))
        val presenter = ChooseLanguagePresenter()

        // Runs once for each delivery of attributes, either directly with cached ones or as the
        // load callback.
        val onAttributeLoaded = { attributes: List<Attribute> ->
            val objectAdapter = ArrayObjectAdapter(SinglePresenterSelector(presenter)).apply {
                setItems(attributes, null)
            }
            val gridPresenter = SubtitleGridPresenter(verticalGridView, 0).apply {
                onItemViewClickedListener = DispatchCallback(this@ChooseLanguageFragment, 6)
                bindGridItem(objectAdapter)
            }

            binding.secondGrid.requestFocus()

            verticalGridView.apply {
                // The height covers at most five rows plus the gaps between them: 3 attributes
                // with row height 40 and spacing 8 give 3*40 + 2*8 = 136, and an empty list gives
                // 0 because the gap count is clamped at zero.
                val rowCount = minOf(objectAdapter.size(), 5)
                val imageDimenHeight = resources.getDimension(R.dimen.browse_header_presenter_height).toInt()
                updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    height = rowCount * imageDimenHeight + (rowCount - 1).coerceAtLeast(0) * verticalSpacing
                }
            }

            var selectedPosition = DEFAULT_POSITION
            // update focus position: saved subtitle language first, then the system language
            val savedIso639LanguageIndex = Preferences.getInt(-1, "pref_settings_language_subtitle")
            var index = -1
            if (savedIso639LanguageIndex != -1) {
                val nativeNames = resources.getStringArray(R.array.native_language_set)
                // The stored value indexes the native-name array, so it must lie within its
                // bounds; the attribute is then matched by native name, not by position.
                val nativeName = nativeNames[savedIso639LanguageIndex]
                index = attributes.indexOfFirst { it.nativeName == nativeName }
            }
            if (index == -1) {
                val context = requireContext()
                LanguageManager.getInstance()
                val sysLang = LanguageOption.toLocale(LanguageManager.loadSavedLanguage(context))
                // Compares the locale's language code with each attribute's two-letter code.
                index = attributes.indexOfFirst { sysLang.language == it.iso6391 }
            }
            selectedPosition = if (index != -1) {
                index
            } else selectedPosition

            verticalGridView.selectedPosition = selectedPosition
        }

        val attributeSource = viewModel.attributeSource
        val cachedAttributes = attributeSource.getAttributes()
        if (cachedAttributes.isNotEmpty()) {
            onAttributeLoaded(cachedAttributes)
        } else {
            attributeSource.load(onAttributeLoaded)
        }

        return verticalGridView
    }
}
