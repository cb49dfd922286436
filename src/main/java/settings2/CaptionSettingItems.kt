package settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import app.notification.ui.DispatchCallback
import app.ui.click2.ClickDispatcher
import caption.settings.presenter.CaptionSettingPresenterSelector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

/**
 * Base of the caption setting lists: a title bar and one column of rows from buildHeaders. The
 * rows are built again whenever the caption state changes, and a clicked row goes to
 * onHeaderClicked.
 */
abstract class CaptionSettingItems : Fragment() {

    /** Scoped to the activity, so the caption screens and the preview share one state. */
    val viewModel by viewModels<CaptionSettingViewModel>(ownerProducer = { requireActivity() })

    /** Row a picker preselects when the current value is not among its rows. */
    val defaultValue = 0

    private val rowsAdapter = ArrayObjectAdapter(CaptionSettingPresenterSelector())

    abstract fun buildHeaders(): List<CaptionSettingItem>

    abstract fun onHeaderClicked(header: CaptionSettingItem)

    abstract fun getTitleResId(): Int

    /** A row was clicked. */
    fun select(item: CaptionSettingItem) {
        onHeaderClicked(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_settings_list, container, false).apply {
        findViewById<CommonTitleView>(R.id.title_container).apply {
            setTitle(getString(getTitleResId()))
            setOnButtonClickListener(ClickDispatcher(this@CaptionSettingItems, 26))
        }
        val gridView = findViewById<VerticalGridView>(R.id.vertical_grid)
        val gridPresenter = NoAnimationGridPresenter(gridView)
        gridPresenter.onItemViewClickedListener = DispatchCallback(this@CaptionSettingItems, 1)
        val holder = gridPresenter.onCreateViewHolder(gridView.parent as ViewGroup)
        gridPresenter.onBindViewHolder(holder, rowsAdapter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collectLatest {
                rowsAdapter.clear()
                rowsAdapter.addAll(0, buildHeaders())
            }
        }
    }

    /** The value text of a dialog row: [text] when set, else the string [resId], else none. */
    data class TextValue(
        val resId: Int = -1,
        val text: String? = null,
    )

    /**
     * One row of a caption setting list. [id] tells the rows apart in onHeaderClicked; a [title]
     * or [icon] of -1 is none.
     */
    sealed class CaptionSettingItem(
        val id: Int,
        val title: Int,
        val icon: Int,
        val enabled: Boolean,
    ) {
        val titleRes: Int get() = title
        val iconRes: Int get() = icon

        /** A setting whose value is picked in a dialog. */
        class DialogItem(
            id: Int,
            title: Int,
            icon: Int,
            enabled: Boolean = true,
            val value: TextValue,
        ) : CaptionSettingItem(id, title, icon, enabled)

        /** A note above the caption styles. */
        class NotificationItem(
            id: Int = -1,
            title: Int = R.string.closed_captions,
            icon: Int = R.drawable.ic_info_with_round_border,
        ) : CaptionSettingItem(id, title, icon, true)

        /** One choice of a group, shown with a radio button. */
        class RadioButtonItem(
            id: Int,
            title: Int,
            val checked: Boolean,
        ) : CaptionSettingItem(id, title, -1, true)

        /** The reset row; id 1 opens the reset dialog. */
        class GeneralItem(
            id: Int = 1,
            title: Int = R.string.reset,
            icon: Int = R.drawable.selectable_ic_restore,
        ) : CaptionSettingItem(id, title, icon, true)

        /** The background on/off switch; id 2929. */
        class SwitchItem(
            val checked: Boolean,
            id: Int = 2929,
            title: Int = R.string.background_color,
        ) : CaptionSettingItem(id, title, -1, true)
    }
}
