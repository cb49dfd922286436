/*
 * Settings screen activity that hides its loading indicator when ActivityHandler messages arrive,
 * and tracks digit key presses toward a hidden four-digit key. Message 1 also shows the String in
 * msg.obj as a short toast. Message 2 also sends the reboot_suspend_broadcast_enter broadcast.
 * Message 16 hides the indicator only if it is currently shown, and any other what value is
 * ignored. loadingView returns getProgressLayout() on every access, while progressText is resolved
 * lazily from its own view id.
 */
package tv.solvinia.mol3.setting

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.screen.Logger2
import java.lang.ref.WeakReference
import settings.BaseHiltActivity
import tv.solvinia.mol3.real3.R

class SettingsActivity : BaseHiltActivity() {
    /**
     * Resolved on first access, so it must not be read before the content view is set.
     */
    private val progressText: TextView by lazy {
        findViewById(R.id.loading_text_dialog_setting_mobile)
    }
    /**
     * Created on first use; the no-argument Handler constructor binds it to the Looper of the
     * thread that first touches it.
     */
    private val handler: ActivityHandler by lazy { ActivityHandler(this) }

    /**
     * Holds the digits typed so far; it is replaced with a new buffer, not cleared, whenever a
     * sequence is dropped.
     */
    private var hiddenKeyBuffer = StringBuffer()

    /** The loading indicator shown over the settings panes. */
    val loadingView: View
        get() = getProgressLayout()

    /**
     * Holds the activity weakly so queued messages do not keep it alive; each branch skips the
     * message once it is gone.
     */
    class ActivityHandler(activity: SettingsActivity) :
        Handler() {
        private val activityRef: WeakReference<SettingsActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // msg.obj must be a String here, or the cast throws.
                1 -> {
                    val activity = activityRef.get() ?: return
                    val text = msg.obj as String
                    activity.loadingView.visibility = View.GONE
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT)
                        .show()
                }

                2 -> {
                    val activity = activityRef.get() ?: return
                    activity.loadingView.visibility = View.GONE
                    activity.sendBroadcast(Intent("reboot_suspend_broadcast_enter"))
                }

                // Unlike 1 and 2, this branch leaves visibility alone unless the indicator is
                // currently shown.
                16 -> {
                    val activity = activityRef.get() ?: return
                    if (activity.loadingView.isShown) {
                        activity.loadingView.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun handleKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        val keyCode = event.keyCode

        // Only key-down events touch the buffer; key-ups go straight to the superclass.
        if (action == KeyEvent.ACTION_DOWN) {
            // Digit keys build up a hidden four-digit key; a wrong key starts over.
            if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
                // KEYCODE_0 through KEYCODE_9 are consecutive, so subtracting KEYCODE_0 yields the
                // digit itself; for example, KEYCODE_3 gives 3.
                val len = keyCode - KeyEvent.KEYCODE_0
                hiddenKeyBuffer.append(len)
                val keyInfo = hiddenKeyBuffer.toString()
                Logger2.logInfo("SettingsActivity", "intputKeyInfo = $keyInfo")
                // The check runs only at exactly four digits. For example, typing 1, 2, 3, 4 gives
                // "1234", which is not "0330", so the buffer starts over. A matching "0330" is
                // kept, and only a non-digit key-down clears it afterwards.
                if (keyInfo.length == 4) {
                    if (keyInfo != "0330") {
                        hiddenKeyBuffer = StringBuffer()
                    }
                }
                // Digit key-downs are consumed and never reach the superclass handler.
                return true
            } else {
                // Any non-digit key-down empties the buffer before normal handling.
                hiddenKeyBuffer = StringBuffer()
            }
        }
        return super.handleKeyEvent(event)
    }
}
