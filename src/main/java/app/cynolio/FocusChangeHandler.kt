/*
 * Routes focus changes from several list and grid screens to one listener, picking the behaviour
 * by the kind given at construction and casting owner and target to the types that kind expects.
 * Kind 0 serves the group editor grid, kind 1 the channel list, kind 2 the category list that
 * swaps sync content fragments, and any other kind the color scheme dialog's category list. Each
 * branch reads and writes state on its owner, such as the moving view or a shared last-focused
 * reference. A kind paired with the wrong owner or target fails with a ClassCastException at the
 * first focus event, not at construction.
 */
package app.cynolio

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import app.di.BaseActivity
import app.tasks.DispatchTask
import app.tasks.ResourceCompat
import activity.CategoryItemData
import app.datasync.CategoryFragment
import app.datasync.SyncContentFragment
import app.datasync.SyncEpgFragment
import app.datasync.SyncSettingsFragment
import app.favorites2.FavoriteGroupItem
import app.cynolio.channels.ChannelItem
import app.cynolio.channels.MoveChannelItemView
import colorscheme.CategoryItemCheckData
import colorscheme.ColorschemeDialog
import kotlin.jvm.internal.Ref
import themes.ThemeStyles
import tv.solvinia.mol3.cynolio.channels.ChannelListLayout
import tv.solvinia.mol3.cynolio.group.FavGroupItemView
import tv.solvinia.mol3.cynolio.group.GroupGridLayout
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.CategoryItemView

class FocusChangeHandler(
    val kind: Int,
    val owner: Any,
    val target: Any,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, containerFocus: Boolean) {
        when(kind) {
            0-> {
                val owner = owner as GroupEditorFragment
                val target = target as GroupGridLayout
                val itemView = view as FavGroupItemView
                val data = itemView.getItem() as FavoriteGroupItem
                if (containerFocus) {
                    // hintPending is set only when focus leaves the item of type 0, the add-group
                    // entry at position 0. The help toast therefore shows when focus moves from
                    // that entry onto the first group at position 1, and the flag is cleared below
                    // on every focus gain.
                    if (owner.hintPending && target.getSelectedPosition() == 1) {
                        BaseActivity.showHelpToastIfEnabled(
                            target.context
                        )
                    }
                    // In move mode the moving marker follows focus. The previously moving view
                    // hides its move icon and the newly focused view shows it and becomes
                    // owner.movingItemView. Its item is then flagged and refreshed in the grid
                    // before the task is posted on the old view.
                    owner.movingItemView?.let { selected ->
                        owner.movingItemView = itemView
                        selected.moveImageView.visibility = View.GONE
                        itemView.moveImageView.visibility = View.VISIBLE
                        data.isMoveMode = true
                        target.updateGroup(data)
                        selected.post(DispatchTask(17, target, data))
                    }
                    // Selection is cleared on every focus gain, and the host is told which group
                    // now has focus whether or not move mode is active.
                    itemView.setSelected(false)
                    owner.listener.notifyGroupUpdated(data)
                    owner.hintPending = false
                } else if (data.type == 0) {
                    owner.hintPending = true
                }
            }
            1-> {
                val owner = owner as ChannelListFragment
                val target = target as ChannelListLayout
                // This acts only in move mode and only on focus gain. The newly focused channel
                // view becomes the moving view and its name is truncated at the end.
                if ((owner.movingItemView != null) && containerFocus) {
                    val itemView = view as MoveChannelItemView
                    owner.movingItemView = itemView
                    itemView.nameView.setEllipsize(TextUtils.TruncateAt.END)
                    itemView.setMoveIconVisible(true)
                    val data = itemView.getItem() as ChannelItem
                    data.showMoveImage = true
                    var position = 0
                    val adapter = target.adapter
                    // A linear search writes data back into the first slot whose item equals it;
                    // if no item matches, the list is left unchanged. Example: with three items
                    // and a match at index 1, the loop checks index 0, then sets index 1 and
                    // exits.
                    while(true) {
                        if (position >= adapter.getItemCount()) {
                            break
                        } else if (data == adapter.items.get(position)) {
                            adapter.items.set(position, data)
                            break
                        }
                        position += 1
                    }
                    view?.post(DispatchTask(18, target, data))
                }
            }
            2-> {
                // owner carries a shared reference to the last view that triggered a content
                // switch, so focusing the same view again does not rebuild the fragment. The
                // reference is updated only after a switch succeeds.
                val sFocusedView = owner as Ref.ObjectRef<View?>
                val owner = target as CategoryFragment
                if (containerFocus && view != sFocusedView.element) {
                    val itemView = view as CategoryItemView
                    val data = itemView.getItem() as CategoryItemData
                    // The item id picks the content fragment: 0 gives SyncContentFragment, 1 gives
                    // SyncEpgFragment and 2 gives SyncSettingsFragment. Any other id throws before
                    // the shared reference is updated.
                    when (data.id) {
                        0 -> {
                            owner.replaceContent(SyncContentFragment(), "DataSyncContentFragment")
                        }
                        1 -> {
                            owner.replaceContent(SyncEpgFragment(), "DataSyncEpgFragment")
                        }
                        2 -> {
                            val settingsFragment = SyncSettingsFragment()
                            // For the settings entry, moving focus right from this item targets
                            // the given view id in the content pane.
                            itemView.setNextFocusRightId(R.id.container_item_layout_content_mgr_refresh_data_sync_content)
                            owner.replaceContent(settingsFragment, "DataSyncSettingsFragment")
                        }
                        else -> {
                            throw Exception()
                        }
                    }
                    sFocusedView.element = view
                }
            }
            else-> {
                val owner = owner as ColorschemeDialog
                val target = target as View
                if (containerFocus) {
                    val itemView = view as CategoryItemView
                    // The item must be a CategoryItemCheckData; its id selects both the theme
                    // style and the sample list below.
                    val data: CategoryItemData = itemView.getItem() as CategoryItemCheckData
                    val titleView = owner.titleView
                    val resources = owner.getResources()
                    val value = TypedValue()
                    // A fresh Theme with the candidate style applied lets the dialog read that
                    // scheme's title and background without touching the activity's own theme.
                    val theme = resources.newTheme()
                    theme.applyStyle(ThemeStyles.styleOf(data.id), true)
                    theme.resolveAttribute(R.attr.theme_title, value, true)
                    titleView.setText(owner.getString(value.resourceId))
                    val resources1 = owner.getResources()
                    val resources2 = owner.getResources()
                    val value1 = TypedValue()
                    val theme1 = resources2.newTheme()
                    val themeId = data.id
                    theme1.applyStyle(ThemeStyles.styleOf(themeId), true)
                    theme1.resolveAttribute(R.attr.bg_mol, value1, true)
                    val resId = value1.resourceId
                    // The background is the drawable from the style's bg_mol attribute, loaded
                    // with a null theme.
                    target.setBackground(
                        ResourceCompat.DrawableLoader.load(
                            resources1,
                            resId,
                            null
                        )
                    )
                    // Ids 0 to 8 each map to a sample list. Any other id throws
                    // IllegalArgumentException after the title and background have already
                    // changed.
                    val samples: ArrayList<Int> = when (themeId) {
                        0 ->  ColorschemeDialog.defaultSamples
                        1 ->  ColorschemeDialog.customSamples1
                        2 ->  ColorschemeDialog.customSamples2
                        3 -> ColorschemeDialog.customSamples3
                        4 -> ColorschemeDialog.customSamples4
                        5 -> ColorschemeDialog.customSamples5
                        6 -> ColorschemeDialog.customSamples6
                        7 -> ColorschemeDialog.customSamples7
                        8 -> ColorschemeDialog.customSamples8
                        else ->
                            throw IllegalArgumentException()
                    }
                    // Each sample list needs at least four entries, or get throws
                    // IndexOutOfBoundsException.
                    owner.sampleView1.setImageResource(samples.get(0))
                    owner.sampleView2.setImageResource(samples.get(1))
                    owner.sampleView3.setImageResource(samples.get(2))
                    owner.sampleView4.setImageResource(samples.get(3))
                }
            }
        }
    }
}
