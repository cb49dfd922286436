package app.dialog3

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import app.di.BaseActivity
import app.prefs.Preferences
import app.screen.Logger2
import tv.solvinia.mol3.common.dialog.CategoryListData
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsActivity

/**
 * The app's main menu: one row per destination. MainMenuClickListener decides what a row opens.
 */
class MainMenuDialogFragment : BaseBlurDialogFragment() {

    /** Implemented by the screen that opened the menu, to be told about its choices. */
    interface MenuCallback

    var itemListener: MenuCallback? = null

    /** MENU_MODE_SHOWN while the menu is on screen, else MENU_MODE_NONE. */
    var menuMode: Int = MENU_MODE_NONE

    var loadingBar: ProgressBar? = null

    /** The same bar under the name the worker tasks use. */
    val progressBar: ProgressBar?
        get() = loadingBar

    var aboutDialog: AboutDialogFragment? = null

    val adapter = ArrayObjectAdapter(MainMenuPresenter())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = FrameLayout(context)
        val gridView = VerticalGridView(context)
        // The column is as wide as its rows (the grid's default gives each row the whole width it is offered).
        gridView.setColumnWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        root.addView(gridView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START))
        loadingBar = ProgressBar(context).apply { visibility = View.GONE }
        root.addView(loadingBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        adapter.clear()
        for (item in createItems()) adapter.add(item)

        val clickListener = MainMenuClickListener(this)
        val bridgeAdapter = ItemBridgeAdapter(adapter)
        bridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                viewHolder.itemView.setOnClickListener {
                    clickListener.onItemClicked(null, viewHolder.item, null, null)
                }
            }
        })
        gridView.adapter = bridgeAdapter
        // Until the sports tutorial's OK, it points at the sports row once the grid is laid out.
        if (Preferences.getBooleanPref("sports_tutorial_dialog_show", true)) {
            gridView.addOnLayoutChangeListener(MenuLayoutListener(this, gridView, adapter.unmodifiableList<CategoryListData>().indexOfFirst { it.id == MENU_SPORTS }))
        }
        return root
    }

    override fun onStart() {
        super.onStart()
        menuMode = MENU_MODE_SHOWN
    }

    override fun onStop() {
        menuMode = MENU_MODE_NONE
        super.onStop()
    }

    /** The rows, by the ids MainMenuClickListener knows. */
    private fun createItems(): List<CategoryListData> = listOf(
        CategoryListData(MENU_LIVE_TV, R.drawable.ic_main_menu_live, getString(R.string.live_tv)),
        CategoryListData(MENU_RADIO, R.drawable.ic_main_menu_radio, getString(R.string.radio)),
        CategoryListData(MENU_VOD, R.drawable.ic_main_menu_vod, getString(R.string.vod)),
        CategoryListData(MENU_SERIES, R.drawable.ic_main_menu_series, getString(R.string.tv_series)),
        CategoryListData(MENU_SPORTS, R.drawable.ic_main_menu_sports, getString(R.string.sports)),
        CategoryListData(MENU_RECORDINGS, R.drawable.ic_main_menu_recordings, getString(R.string.recordings)),
        CategoryListData(MENU_SCHEDULE, R.drawable.ic_main_menu_schedule, getString(R.string.schedule)),
        CategoryListData(MENU_NOTIFICATIONS, R.drawable.ic_main_menu_notifications, getString(R.string.notifications)),
        CategoryListData(MENU_CONTENT_MANAGER, R.drawable.ic_main_menu_content_manager, getString(R.string.content_manager)),
        CategoryListData(MENU_MOBILE, R.drawable.ic_main_menu_mobile, getString(R.string.mobile_app)),
        CategoryListData(MENU_SETTINGS, R.drawable.ic_main_menu_settings, getString(R.string.settings)),
        CategoryListData(MENU_ABOUT, R.drawable.ic_main_menu_about, getString(R.string.about)),
        CategoryListData(MENU_EXIT, R.drawable.ic_main_menu_exit, getString(R.string.exit)),
    )

    /**
     * True when the host can no longer open another screen (it is finishing); the menu is then
     * closed and the choice dropped.
     */
    fun handleBack(): Boolean {
        val host = activity
        if (host == null || host.isFinishing || host.isDestroyed) {
            Logger2.logInfo(TAG, "handleBack - host is closing")
            dismissMenu2()
            return true
        }
        return false
    }

    fun openSettings() {
        val host = requireActivity()
        val intent = Intent(host, SettingsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        host.startActivity(intent)
        close()
    }

    /** Closes the menu and lets the host open a new one next time. */
    fun dismissMenu() {
        (activity as? BaseActivity)?.let { host ->
            if (host.mainMenuFragment === this) host.mainMenuFragment = null
        }
        dismiss()
    }

    fun close() = dismissMenu()

    /** Closes the menu even after the host saved its state. */
    fun dismissMenu2() {
        (activity as? BaseActivity)?.let { host ->
            if (host.mainMenuFragment === this) host.mainMenuFragment = null
        }
        dismissAllowingStateLoss()
    }

    companion object {
        private const val TAG = "MainMenuFragment"
        const val MENU_MODE_NONE = 0
        const val MENU_MODE_SHOWN = 1

        const val MENU_LIVE_TV = 1
        const val MENU_VOD = 2
        const val MENU_SERIES = 3
        const val MENU_RADIO = 4
        const val MENU_RECORDINGS = 10
        const val MENU_SCHEDULE = 12
        const val MENU_CONTENT_MANAGER = 13
        const val MENU_SETTINGS = 15
        const val MENU_ABOUT = 16
        const val MENU_EXIT = 17
        const val MENU_NOTIFICATIONS = 19
        const val MENU_MOBILE = 20
        const val MENU_SPORTS = 21
    }
}
