package tv.solvinia.mol3.filemanager

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import app.di.BaseActivity
import app.browse.FileBrowseFragment

/**
 * Back-key handling relies on this single lazily created fragment, which is also the one attached
 * in onCreate.
 */
class FileManagerActivity : BaseActivity() {

    private val fragment: FileBrowseFragment by lazy {
        supportFragmentManager.findFragmentByTag("leanBackGuidedStepSupportFragment") as? FileBrowseFragment
            ?: FileBrowseFragment()
    }

    override fun dispatchKeyEvent(ev: KeyEvent): Boolean {
        // Only the release of the back key is handled here; the press still goes to the default
        // dispatch.
        if (ev != null && ev.keyCode == KeyEvent.KEYCODE_BACK && ev.action == KeyEvent.ACTION_UP) {
            // Inside a folder this steps up one level. At depth 0 it finishes the activity, and
            // does nothing if the fragment has no activity.
            if (fragment.depth != 0) fragment.goBack() else fragment.activity?.finish()
            return true
        }
        return super.dispatchKeyEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is registered under this tag, so a recreated activity finds the existing
        // one instead of adding a second.
        val tag = "leanBackGuidedStepSupportFragment"
        // Reading decorView makes the window build its decor before anything is placed into
        // android.R.id.content.
        window.decorView
        if (supportFragmentManager.findFragmentByTag(tag) != null) {
            Log.w("GuidedStepF", "Fragment is already exists, " +
                    "likely calling addAsRoot() when savedInstanceState is not null in Activity.onCreate().")
        } else {
            val ft = supportFragmentManager.beginTransaction()
            val init = fragment
            // Style 2 is the activity-root style. setUiStyle writes "uiStyle" into the arguments
            // (an existing bundle is changed in place, a new one is attached when none exists) and
            // sets up the fragment transitions again only when the style actually changes.
            init.uiStyle = 2

            ft.replace(android.R.id.content, init, tag)
            ft.commit()
        }
    }
}
