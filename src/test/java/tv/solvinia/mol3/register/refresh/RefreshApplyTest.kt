package tv.solvinia.mol3.register.refresh

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * A source added in this session, refreshed by hand from its detail screen: when the refresh ends the app asks
 * whether to apply the new data; "Apply now" applies it behind the progress screen, which closes when done.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class RefreshApplyTest {

    @Test
    fun refreshByHandAskedAndApplied() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            val serverId = XtreamAccount.add(portal).id
            LiveStart.startLive()
            FirstRun.startAlarmService(app)

            // Main menu > content manager > content sources > Alice > Refresh.
            val detail = XtreamAccount.openSourceDetail("Alice")
            val fm = detail.parentFragmentManager
            while (shadowOf(app).nextStartedActivity != null) Unit
            detail.refreshButton.findViewById<View>(R.id.container_custom_image_button).performClick()

            // The refresh ends with new data for Alice: the confirm dialog opens.
            val confirmIntent = nextStarted(RefreshApplyConfirmDialog::class.java.name)
            assertTrue(MolProvider.getServerPlaylistStore().isReadyToApplyUpdatedData())
            val confirm = Robolectric.buildActivity(RefreshApplyConfirmDialog::class.java, confirmIntent).setup().get()
            assertEquals(app.getString(R.string.apply_now), confirm.firstButton.text.toString())

            // Apply now: applied behind the progress screen, which closes once done.
            confirm.firstButton.performClick()
            assertTrue(confirm.isFinishing)
            val progressIntent = nextStarted(RefreshApplyProgressActivity::class.java.name)
            val progress = Robolectric.buildActivity(RefreshApplyProgressActivity::class.java, progressIntent).setup().get()
            idleUntil { progress.isFinishing }
            val record = MolProvider.getServerManager().getServer(serverId)!!.updateRecord
            assertEquals(record.lastSuccessUpdateTimeMs, record.applyTimeMs)
            assertTrue(!MolProvider.getServerPlaylistStore().isReadyToApplyUpdatedData())
        } finally {
            portal.stop()
        }
    }

    /** Waits for the app to start the activity named, skipping others. */
    private fun nextStarted(name: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        var found: Intent? = null
        idleUntil {
            var next = shadowOf(app).nextStartedActivity
            while (next != null && found == null) {
                if (next.component?.className == name) found = next
                next = shadowOf(app).nextStartedActivity
            }
            found != null
        }
        return found!!
    }
}
