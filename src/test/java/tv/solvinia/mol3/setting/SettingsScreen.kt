package tv.solvinia.mol3.setting

import android.app.Application
import android.content.Intent
import androidx.leanback.widget.VerticalGridView
import org.robolectric.Robolectric
import settings.BaseSettingsFragment
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.real3.R

/** The settings screen as the main menu opens it, and its rows pressed as the remote presses them. */
object SettingsScreen {

    /** Settings as MainMenuDialogFragment.openSettings starts it, its first list shown. */
    fun open(app: Application): SettingsActivity {
        val intent = Intent(app, SettingsActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get().also { idle() }
    }

    /** The settings list the screen shows now. */
    fun list(activity: SettingsActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.setting_list_container) as BaseSettingsFragment

    /** Presses the row at [position] of the list the screen shows now. */
    fun clickRow(activity: SettingsActivity, position: Int) = clickRow(list(activity).getVerticalGridView(), position)

    /** Moves to the row (as the remote's down key does) and presses OK on it. */
    fun clickRow(grid: VerticalGridView, position: Int) {
        grid.setSelectedPosition(position)
        idle()
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Player options > Online subtitles, its options list shown. */
    fun onlineSubtitleOptions(activity: SettingsActivity): settings.DravaBexOptionsFragment {
        clickRow(activity, 0) // Player options
        val player = list(activity) as settings.PlayerOptionsFragment
        clickRow(player.getVerticalGridView(), player.getPosition(ONLINE_SUBTITLE_ID))
        return list(activity) as settings.DravaBexOptionsFragment
    }

    /** PlayerOptionsFragment's id of the online-subtitle row. */
    private const val ONLINE_SUBTITLE_ID = 1008
}
