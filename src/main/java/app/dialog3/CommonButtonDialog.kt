/*
 * An abstract activity that is shown as a dialog with a top icon, a title, a message, a
 * sub-message and two buttons. onCreate applies the saved theme, may send the user to the intro
 * screen, then inflates the shared layout and stores its views in lateinit fields. Subclasses fill
 * in texts and handlers, and must touch those fields only after super.onCreate has returned.
 */
package app.dialog3

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.di.BaseActivity
import app.prefs2.PrefBackup
import app.screen.AppUtils
import settings.PlayerOptionValues
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.real3.R

abstract class CommonButtonDialog : FragmentActivity() {
    /**
     * Open so that a subclass can turn the intro redirect off.
     */
    open var enforceCheck: Boolean = true
    lateinit var baseLayout: View
    lateinit var topIcon: ImageView
    lateinit var dialogTitle: TextView
    lateinit var dialogMessage: TextView
    lateinit var dialogMessageSub: TextView
    lateinit var firstButton: TextView
    lateinit var secondButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to every view this activity
        // inflates.
        setTheme(PlayerOptionValues.ThemeMapper.themeStyleFor(PrefBackup.Settings2.getName()))
        super.onCreate(savedInstanceState)

        if (enforceCheck) {
            // The intro screen is started when this activity is not exempt or when the app is not
            // yet initialized, so either condition alone triggers it.
            if (!BaseActivity.isExemptActivity(this) || !MyTvOnlineApp.initialized) {
                AppUtils.startIntroActivity(0, this)
                // finish() only schedules the close, so the layout below is still inflated and the
                // fields are still bound.
                finish()
            }
        }

        setContentView(R.layout.dialog_common_button)

        findViewById<View>(R.id.title_container)
            .apply { visibility = View.GONE }

        baseLayout = findViewById<View>(R.id.base_layout)

        topIcon = findViewById<ImageView>(R.id.top_icon)
            .apply { visibility = View.VISIBLE }

        dialogTitle = findViewById<TextView>(R.id.dialog_title)

        dialogMessage = findViewById<TextView>(R.id.dialog_message)
            .apply { visibility = View.VISIBLE }

        dialogMessageSub = findViewById<TextView>(R.id.dialog_message_sub)

        firstButton = findViewById<TextView>(R.id.first_btn)

        secondButton = findViewById<TextView>(R.id.second_btn)
            .apply { visibility = View.VISIBLE }
    }
}
