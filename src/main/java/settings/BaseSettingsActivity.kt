/*
 * Hosts a two-pane settings screen: onCreate puts the root list fragment in the list container and
 * one shared detail fragment in the detail pane. List fragments report selections through
 * itemSelectionListener, and the activity writes the chosen item into that detail pane. Key events
 * pass along a fixed chain: a visible progress overlay swallows everything, then the list fragment
 * gets the key if it is a KeyDispatcher, then handleKeyEvent, then the platform default.
 */
package settings

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.commit
import app.di.BaseActivity
import app.di.KeyDispatcher
import app.screen.AppUtils
import app.util.AppHelpers
import settings3.SettingsDetailFragment
import tv.solvinia.mol3.real3.R

abstract class BaseSettingsActivity : BaseActivity() {

    /**
     * Lazy, so getViewModel returns this same instance on every call, both when it is committed in
     * onCreate and when the listener later writes into it.
     */
    private val detailFragment by lazy { SettingsDetailFragment() }

    val itemSelectionListener = ItemSelectionListener()
    lateinit var rootView: View

    private lateinit var progress: RelativeLayout

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        rootView = findViewById(R.id.base_layout)
        val backgroundDrawable = AppUtils.getThemeBackground(this)
        rootView.background = backgroundDrawable
        progress = rootView.findViewById<View>(R.id.setting_loading_progress) as RelativeLayout


        // Both panes are replaced in one transaction, and the detail pane gets the same instance
        // that getViewModel returns.
        supportFragmentManager.commit {
            replace(R.id.setting_list_container, SettingsRootFragment())
            replace(R.id.setting_detail_container, getViewModel())
        }
    }

    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While the loading overlay is visible every key is consumed, so nothing can be navigated
        // or closed during loading.
        if (progress.isShown) {
            return true
        }
        val currentFragment = supportFragmentManager.findFragmentById(R.id.setting_list_container)
        if (currentFragment is KeyDispatcher) {
            if ((currentFragment as KeyDispatcher).dispatchKeyEvent(event)) {
                return true
            }
        }

        return if (handleKeyEvent(event)) {
            true
        } else super.dispatchKeyEvent(event)
    }

    /**
     * On key down, DPAD_RIGHT and VOLUME_MUTE are consumed. On any other action an ESCAPE key
     * closes the activity. Every other key returns false so the default dispatch runs.
     */
    open fun handleKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val keyCode = event.keyCode
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                return true
            }
        } else {
            if (event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                finish()
                return true
            }
        }
        return false
    }

    inner class ItemSelectionListener {
        fun onItemSelected(position: Int, item: SettingsItem) {
            AppHelpers.logDebug(TAG, "onItemSelected - position: $position, $item")
            getViewModel().titleText.text = item.title
            val detailFragment = getViewModel()
            val detail = item.detail
            // The detail text is set once the view has been laid out
            if (!detailFragment.detailText.isLaidOut) {
                detailFragment.detailText.post { detailFragment.detailText.text = detail }
            } else {
                detailFragment.detailText.text = detail
            }
            val detailImageDrawable = item.detailImage
            // A null image hides the view, so an image from a previously selected item does not
            // stay visible.
            if (detailImageDrawable == null) {
                getViewModel().detailImage.visibility = View.GONE
            } else {
                getViewModel().detailImage.setImageDrawable(detailImageDrawable)
                getViewModel().detailImage.visibility = View.VISIBLE
            }
        }
    }

    fun getViewModel(): SettingsDetailFragment = detailFragment

    fun getProgressLayout(): RelativeLayout = progress

    companion object {
        private const val TAG: String = "SettingsActivity"
    }
}
