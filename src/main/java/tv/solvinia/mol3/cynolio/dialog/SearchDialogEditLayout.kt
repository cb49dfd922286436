/*
 * Combines a search text field with a history list of at most five entries, newest first.
 * Submitting non-empty text calls addHistory, which moves or inserts the entry at the top, evicts
 * the oldest entries past the limit and mirrors each change to FavHistoryManager. In the list,
 * moving focus up returns to the text field, a right move deletes the selected entry with a
 * slide-and-fade, and a click copies the entry into the field and hides the history container.
 * setHistories replaces the list content without writing to the stored history.
 */
package tv.solvinia.mol3.cynolio.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.favorites.HistoryRemoveListener
import app.history.FavHistoryManager
import app.screen.Logger2
import app.util.AppHelpers
import kotlinx.coroutines.launch
import live.db.coroutines.LiveDbMgr
import tv.solvinia.mol3.cynolio.BaseVerticalGridView
import tv.solvinia.mol3.real3.R

open class SearchDialogEditLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val historyContainer: View
    private val historyGridView: HistoryGridView
    private val editText: EditText

    /**
     * The inflated layout must provide edit_text, history_list and container_history with these
     * view types.
     */
    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_favorite_editor_search_dialog_edit_text,
            this,
            true
        )

        editText = view.findViewById(R.id.edit_text)
        historyGridView = view.findViewById(R.id.history_list)
        historyContainer = view.findViewById(R.id.container_history)

        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

                AppHelpers.logDebug(TAG, "onEditorAction - actionId: $actionId, event: $event")

                // Both the IME search action and an Enter key event submit; the keyboard is hidden
                // first, and empty text is consumed without being added to history.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {

                    val imm =
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    val text = v.text.toString()
                    if (text.isNotEmpty()) {
                        addHistory(text)
                    }
                    return true
                }
                return false
            }
        })

        // Right is used as a delete gesture on the selected entry rather than as a focus move; it
        // and all directions other than up return null.
        historyGridView.setOnFocusSearchListener(object : BaseVerticalGridView.OnFocusSearchListener {
            override fun onFocusSearch(direction: Int, focused: View): View? {
                when (direction) {
                    FOCUS_UP -> return editText
                    FOCUS_RIGHT -> {
                        val selectedText: String = getHistoryGridView().selectedItem
                        removeHistory(selectedText)
                        return null
                    }
                    else -> return null
                }
            }
        })

        // A click fills the field with the entry, puts the cursor at its end and focuses the field
        // before hiding the history container.
        historyGridView.historyAdapter.onItemClickListener =
            View.OnClickListener { v ->
                val selectedItem = ((v as HistoryItemView).getItem() as String)
                editText.setText(selectedItem)
                editText.setSelection(selectedItem.length)
                editText.requestFocus()
                historyContainer.setVisibility(View.GONE)
            }
    }

    /**
     * Finds the first entry equal to text and animates the matching child view, attaching a
     * HistoryRemoveListener built from this layout and the text. The stored history entry is
     * removed whether or not a match is found.
     */
    private fun removeHistory(text: String) {

        Logger2.logInfo(TAG, "removeHistory - text: $text")

        val adapter = getHistoryGridView().historyAdapter
        for (i in adapter.items.indices) {
            if ((adapter.items[i] as String) == text) {

                val holder = historyGridView.getChildAt(i)

                val anim = AnimatorSet()
                val animatorList: MutableList<Animator> = ArrayList()

                val animatorX = ObjectAnimator.ofFloat(
                    holder, "translationX",
                    holder.context.resources.getDimensionPixelOffset(
                        R.dimen.fav_edit_ch_list_item_del_ani_x_long
                    ).toFloat()
                )
                animatorX.setDuration(200)
                animatorList.add(animatorX)

                val animatorAlpha = ObjectAnimator.ofFloat(holder, "alpha", 0f)
                animatorAlpha.setDuration(200)
                animatorList.add(animatorAlpha)

                // Both animators run in parallel over 200 ms, so the row slides right and fades
                // out at the same time.
                anim.playTogether(animatorList)

                anim.addListener(
                    HistoryRemoveListener(
                        this,
                        text
                    )
                )
                anim.start()
                break
            }
        }
        removeFavHistory(text)
    }

    /**
     * Replaces the adapter contents and refreshes the whole list; notifyDataSetChanged also
     * reaches the grid's observer, which updates its height.
     */
    open fun setHistories(list: List<String>) {
        val adapter = getHistoryGridView().historyAdapter
        adapter.setItems(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Keeps the list newest first, without duplicates and with at most five entries. With [a, b,
     * c, d, e] and text c, c is removed to give [a, b, d, e], no eviction is needed, and the
     * result is [c, a, b, d, e]. With text f, e is evicted and the result is [f, a, b, c, d].
     */
    fun addHistory(text: String) {
        Logger2.logInfo(TAG, "addHistory - text: $text")

        val adapter = getHistoryGridView().historyAdapter

        // Text already at the top changes nothing, not even the stored history.
        if (adapter.items.isNotEmpty() && text == adapter.items[0]) {
            AppHelpers.logDebug(TAG, "addHistory - already first")
            return
        }

        // Index 0 was handled above, so the scan starts at 1; only the first duplicate is removed,
        // from both the list and the store, and addFavHistory re-adds it below.
        for (i in 1 until adapter.items.size) {
            if (text == adapter.items[i]) {
                AppHelpers.logDebug(TAG, "addHistory - delete duplicated $text")
                adapter.removeItem(i)

                removeFavHistory(text)
                break
            }
        }
        // Evicting from the end until fewer than five remain makes room for the insert, so the
        // list never grows past five; evicted entries are removed from the store too.
        while (adapter.itemCount >= 5) {
            val pos: Int = adapter.getItemCount() - 1
            val item = adapter.getItem(pos) as String
            removeFavHistory(item)
            adapter.removeItem(pos)
        }
        adapter.insertItem(0, text)

        addFavHistory(text)
        adapter.notifyDataSetChanged()
    }

    /**
     * The insert runs as a coroutine on LiveDbMgr.scope and may finish after this method returns,
     * whereas removeFavHistory calls FavHistoryManager directly.
     */
    private fun addFavHistory(text: String) {
        LiveDbMgr.scope.launch {
            FavHistoryManager.insertHistory(text)
        }
    }

    private fun removeFavHistory(text: String) {
        FavHistoryManager.removeHistory(text)
    }

    open fun getEditText(): EditText {
        return editText
    }

    /**
     * The class's own methods reach the grid through this getter, so a subclass override changes
     * which grid they use.
     */
    open fun getHistoryGridView(): HistoryGridView {
        return historyGridView
    }

    open fun getHistoryContainer(): View {
        return historyContainer
    }

    companion object {
        private const val TAG = "SearchDialogEditLayout"
    }
}
