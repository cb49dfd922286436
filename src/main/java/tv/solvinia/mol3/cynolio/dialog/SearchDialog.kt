/*
 * Lets the user find channels of one group by name and add them to, or remove them from, a
 * favourites edit. onCreateView builds a two-pane layout in code, with buttons on the left and the
 * search on the right. It wires the focus moves between the panes, the check listener, a text
 * watcher that drives search, and the history list read from the favourite-group DAO. Adds go
 * through the helper's result code: 0 means added, -1 means the list is full and shows a toast,
 * and any other value rejects the item silently. Dismissing the dialog tells pendingTarget.
 */
package tv.solvinia.mol3.cynolio.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.cynolio.FavoriteEditHelper
import app.cynolio.channels.ChannelItem
import app.screen.AppUtils
import channel.group.Group
import tv.solvinia.mol3.cynolio.channels.CheckBoxChannelItemView
import tv.solvinia.mol3.cynolio.channels.CheckableChannelAdapter
import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.mol3.real3.R

/**
 * Searches the channels of [group] by name. Checking a result adds it to the helper's favourites,
 * unchecking removes it. [initialCount] is the number of favourites when the dialog opened.
 */
class SearchDialog(val helper: FavoriteEditHelper, val group: Group, val initialCount: Int) : DialogFragment() {

    /** Told when the dialog closes, so the editor can show the changed favourites. */
    interface PendingTarget {
        /**
         * Called from onDismiss, after the fragment's own dismiss handling.
         */
        fun onSearchClosed()
    }

    /**
     * Set by the caller; while it is null, nobody is told when the dialog closes.
     */
    var pendingTarget: PendingTarget? = null

    /**
     * Built in onCreateView. Calling search or setAllChecked before then fails on the
     * uninitialised property.
     */
    lateinit var buttonsLayout: SearchButtonsLayout
    lateinit var searchLayout: SearchDialogSearchLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created, for the full-screen, no-title
        // theme to apply.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.HORIZONTAL
        root.background = AppUtils.getThemeBackground(context)
        buttonsLayout = SearchButtonsLayout(context, null)
        searchLayout = SearchDialogSearchLayout(context, null)
        // The buttons take their own width, and the search pane gets the rest through weight 1
        // with a zero width.
        root.addView(buttonsLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(searchLayout, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))

        buttonsLayout.setTitleEventListener { dismiss() }
        buttonsLayout.setOnClickListenerButtonOne { setAllChecked(true) }
        buttonsLayout.setOnClickListenerButtonTwo { setAllChecked(false) }
        buttonsLayout.setOnClickListenerButtonThree { dismiss() }
        // Right from the buttons goes to the search field.
        buttonsLayout.setOnFocusSearchListener { direction, view ->
            if (direction == View.FOCUS_RIGHT) searchLayout.editText else view
        }
        // Left from the results or the history goes back to the buttons.
        searchLayout.setOnFocusSearchListener { direction ->
            if (direction == View.FOCUS_LEFT) {
                // Only the left key is reported as handled (true), after focus has been moved by
                // hand; every other direction returns false.
                buttonsLayout.getFirstFocusableView().requestFocus()
                true
            } else {
                false
            }
        }

        // A nonzero result undoes the visual check and leaves item.isChecked unchanged. For
        // example, a result of 1 unchecks the row silently, while -1 also shows the full toast.
        searchLayout.channelAdapter.checkedListener = CheckableChannelAdapter.OnItemCheckedListener { view, checked ->
            val itemView = view as CheckBoxChannelItemView
            val item = itemView.getItem() as ChannelItem
            if (checked) {
                val result = helper.addChannelItem(item)
                if (result == 0) {
                    item.isChecked = true
                } else {
                    itemView.setChecked(false)
                    if (result == -1) {
                        showFullToast()
                    }
                }
            } else {
                // The removal's result is not checked; the item is always marked unchecked.
                helper.removeChannelItem(item)
                item.isChecked = false
            }
        }
        searchLayout.setEditTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Surrounding spaces are trimmed, so "  news " searches "news" and a text of only
                // spaces shows the history.
                search(s?.toString().orEmpty().trim())
            }
        })

        // Each history entity is cast and reduced to its text, kept in the order the DAO returns.
        val histories = MolProvider.MolProviderAccess.liveDb.favoriteGroupDao().getAllSortedDesc()
            .map { (it as LiveFavEditHistoryEntity).historyText }
        searchLayout.setHistories(histories)
        searchLayout.editText.requestFocus()
        return root
    }

    /**
     * Shows the channels whose name holds [keyword], ignoring case; an empty keyword shows the
     * history instead.
     */
    fun search(keyword: String) {
        val adapter = searchLayout.channelAdapter
        if (keyword.isEmpty()) {
            adapter.items.clear()
            adapter.notifyDataSetChanged()
            searchLayout.setChannelGridViewVisibility(View.GONE)
            searchLayout.setHistoryVisibility(View.VISIBLE)
            return
        }
        val found = ArrayList(group.channels.filter { it.name.contains(keyword, ignoreCase = true) })
        // A null from wrapChannels gives an empty list, so the grid then hides.
        adapter.setItems(helper.wrapChannels(found) ?: ArrayList<Any>())
        adapter.notifyDataSetChanged()
        searchLayout.setHistoryVisibility(View.GONE)
        // With no matches both the grid and the history are hidden.
        searchLayout.setChannelGridViewVisibility(if (adapter.itemCount > 0) View.VISIBLE else View.GONE)
    }

    /**
     * Checks or unchecks every result. Checking stops at the first item that does not fit.
     */
    fun setAllChecked(checked: Boolean) {
        val adapter = searchLayout.channelAdapter
        for (entry in adapter.items) {
            val item = entry as ChannelItem
            // Items already in the wanted state are skipped, so the helper never sees a duplicate
            // add or remove.
            if (item.isChecked == checked) continue
            if (checked) {
                val result = helper.addChannelItem(item)
                // A full list ends the loop. For example, with items A, B and C where B returns
                // -1, A is checked while B and C are left untouched.
                if (result == -1) {
                    showFullToast()
                    break
                }
                if (result != 0) continue
            } else {
                helper.removeChannelItem(item)
            }
            item.isChecked = checked
        }
        // One refresh after the loop redraws every row changed above.
        adapter.notifyDataSetChanged()
    }

    private fun showFullToast() {
        val context = requireContext()
        // The previous toast, held in a shared static, is cancelled so repeated failures do not
        // queue up.
        FavoriteEditHelper.toast?.cancel()
        val toast = Toast.makeText(context, context.getString(R.string.msg_add_channel_failed_max_size, "500"), Toast.LENGTH_SHORT)
        toast.show()
        FavoriteEditHelper.toast = toast
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The target is told only after the fragment has finished dismissing.
        pendingTarget?.onSearchClosed()
    }
}
