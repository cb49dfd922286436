/*
 * Base for settings list panes: a subclass supplies its items, title and button icon and reacts to
 * clicks, while this class builds the list, links it to the host activity's detail pane and moves
 * focus between the title button and the list. onCreateView must run first, because it sets the
 * items, the adapter and both views that onStart, dispatchKeyEvent, updateItem and getPosition
 * use. Selection changes and DPAD moves are reported to the host activity, which must be a
 * SettingsActivity because of the casts. Items are matched by itemId, and positions are found by
 * looking the id up in items.
 */
package settings

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import app.debug.DebugLog
import app.di.KeyDispatcher
import app.dialog3.CommonDialogFragment
import app.screen.Logger2
import app.util.AppHelpers
import settings3.SettingListAdapter
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsActivity

abstract class BaseSettingsFragment : Fragment(), KeyDispatcher {

    private lateinit var mVerticalGridView: VerticalGridView
    private lateinit var mTitleView: CommonTitleView
    /**
     * Replaced by createItems in onCreateView. The adapter is given this same list, so an in-place
     * change made by updateItem shows once the adapter is notified.
     */
    protected var items = ArrayList<SettingsItem>()
    protected lateinit var mRecyclerAdapter: SettingListAdapter
    /**
     * The last dialog shown through showDialog, kept so that the next call can dismiss it first.
     */
    private var dialog: CommonDialogFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger2.logInfo(TAG, "onCreateView")
        return inflater.inflate(R.layout.fragment_settings_list, container, false).apply {
            findViewById<CommonTitleView>(R.id.title_container).apply {
                this@BaseSettingsFragment.mTitleView = this
                setOnButtonClickListener { popBackStack() }
            }
            // The subclass builds a fresh list each time the view is created, and the adapter is
            // created after it so both share that list.
            this@BaseSettingsFragment.items = createItems()
            this@BaseSettingsFragment.mRecyclerAdapter = SettingListAdapter(this@BaseSettingsFragment.items)
            this@BaseSettingsFragment.mVerticalGridView = findViewById(R.id.vertical_grid)
            mVerticalGridView.adapter = this@BaseSettingsFragment.mRecyclerAdapter
            this@BaseSettingsFragment.mVerticalGridView.verticalSpacing = this@BaseSettingsFragment.resources.getDimension(R.dimen.settings_list_item_vertical_spacing).toInt()
            mVerticalGridView.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(parent: RecyclerView, view: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                    // NO_POSITION arrives when nothing is selected, so only a real position is
                    // forwarded. It indexes items directly, so the adapter order must match items.
                    if (position != RecyclerView.NO_POSITION) {
                        DebugLog.logWithValue("onItemSelected : ", position, "BaseSettingsFragment")
                        val activity = this@BaseSettingsFragment.requireActivity() as SettingsActivity
                        val item = this@BaseSettingsFragment.items[position]
                        activity.itemSelectionListener.onItemSelected(position, item)
                    }
                }
            })
            // Runs once, because it removes itself on the first layout change; it then moves focus
            // from the title button into the list so the list starts focused.
            mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    mVerticalGridView.removeOnLayoutChangeListener(this)
                    this@BaseSettingsFragment.mTitleView.focusableView!!.clearFocus()
                    this@BaseSettingsFragment.mVerticalGridView.requestFocus()
                }
            })
            this@BaseSettingsFragment.mRecyclerAdapter.listener = object : SettingListAdapter.ItemActionListener {
                override fun onItemLongClick(itemId: Int) {
                    // getPosition returns -1 for an id that is not in items, so the adapter must
                    // only report ids from this list.
                    val item = this@BaseSettingsFragment.items[this@BaseSettingsFragment.getPosition(itemId)]
                    AppHelpers.logDebug(TAG, "onItemLongClick - $item")
                    this@BaseSettingsFragment.onItemLongClick(item)
                }

                override fun onItemClick(itemId: Int) {
                    val item = this@BaseSettingsFragment.items[this@BaseSettingsFragment.getPosition(itemId)]
                    this@BaseSettingsFragment.onItemClick(item)
                }
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only ACTION_DOWN is handled. The activity calls this before its own handling, and
        // returning true stops the key there.
        if (event!!.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                // DOWN from the title button moves focus into the list and reports item 0 as
                // selected, which needs items to be non-empty. DOWN from anywhere else falls
                // through to false, so the grid handles it.
                DOWN_KEY -> if (mTitleView.focusableView!!.hasFocus()) {
                    mTitleView.focusableView!!.clearFocus()
                    mVerticalGridView.requestFocus()
                    val activity = requireActivity() as SettingsActivity
                    activity.itemSelectionListener.onItemSelected(0, items[0])
                    return true
                }
                // UP on the first row moves focus to the title button and blanks the detail title
                // and text. The detail image is left as it was.
                UP_KEY -> if (mVerticalGridView.selectedPosition == 0) {
                    mVerticalGridView.clearFocus()
                    mTitleView.focusableView!!.requestFocus()
                    val activity = requireActivity() as SettingsActivity
                    // The title icon got the focus: clear the detail pane
                    AppHelpers.logDebug("SettingsActivity", "onTitleIconSelected")
                    activity.getViewModel().titleText.text = ""
                    val detailFragment = activity.getViewModel()
                    if (!detailFragment.detailText.isLaidOut) {
                        detailFragment.detailText.post { detailFragment.detailText.text = "" }
                    } else {
                        detailFragment.detailText.text = ""
                    }
                    return true
                }
                KeyEvent.KEYCODE_MENU -> {
                    onMenuPressed()
                    return true
                }
                else -> return false
            }
        }
        return false
    }

    abstract fun onMenuPressed()

    abstract fun onItemClick(item: SettingsItem)

    /**
     * Optional hook; the default ignores long clicks.
     */
    open fun onItemLongClick(item: SettingsItem) {}

    abstract fun createItems(): ArrayList<SettingsItem>

    abstract fun getTitleResId(): Int

    abstract fun getButtonIcon(): Int

    abstract fun popBackStack()

    /**
     * The title text and button icon are applied on every start from the subclass hooks, so
     * mTitleView must already be set by onCreateView.
     */
    override fun onStart() {
        super.onStart()
        Logger2.logInfo(TAG, "onStart")
        getTitleView().setTitle(getString(this.getTitleResId()))
        getTitleView().setButtonIcon(this.getButtonIcon())
    }

    fun getTitleView(): CommonTitleView = mTitleView

    fun getVerticalGridView(): VerticalGridView = mVerticalGridView

    /**
     * Replaces the first item with the same itemId and refreshes only that row; an unknown id
     * changes nothing. Example: with ids 2000 and 2001, updating 2001 sets items[1] and notifies
     * position 1.
     */
    fun updateItem(item: SettingsItem) {
        for (i in items.indices) {
            if (items[i].itemId == item.itemId) {
                items[i] = item
                mRecyclerAdapter.notifyItemChanged(i)
                break
            }
        }
    }

    fun getPosition(itemId: Int): Int {
        return items.indexOfFirst { it.itemId == itemId }
    }

    /**
     * Any earlier dialog is dismissed before the new one is shown and stored, so at most one
     * dialog is tracked at a time.
     */
    fun showDialog(dialog2: CommonDialogFragment, tag: String) {
        this.dialog?.dismiss()
        dialog = dialog2
        dialog2.showDialog(fragmentManager, tag, requireActivity())
    }

    companion object {
        const val TAG = "BaseSettingsFragment"
        const val DEFAULT_VALUE = 0
        const val DOWN_KEY: Int = KeyEvent.KEYCODE_DPAD_DOWN
        const val UP_KEY: Int = KeyEvent.KEYCODE_DPAD_UP

        /** The on/off text of a switch value (OnOff.toText). */
        @JvmStatic
        fun toText(on: Boolean): String = OnOff.toText(on)
    }


    /**
     * DvrOptionsFragment compares an item value with the literal "off", so changing these strings
     * changes how that toggle behaves.
     */
    object OnOff {
        @JvmStatic
        fun toText(on: Boolean): String {
            return if (on) "on" else "off"
        }
    }
}
