/*
 * Follows a first start from IntroActivity through MolService's channel load to the onboarding
 * screen. Accepting the EULA there must request exactly POST_NOTIFICATIONS. The grant is set in
 * the shadow app and then delivered to the activity by hand. Onboarding's add-portal button opens
 * ContentManagerActivity, where a Stalker portal is submitted with the MAC that has pending
 * messages. The watchdog's two SEND_EVENT intents are fed to one NotificationService. Both
 * messages must then be stored and listed as rows in NotificationActivity.
 */
package tv.solvinia.mol3.onboarding

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.VerticalGridView
import app.notification.ui.NotificationItemView
import app.notification.ui.NotificationMgr
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.offMain
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.notification.NotificationActivity
import tv.solvinia.mol3.notification.NotificationService
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.ContentManagerActivity

/**
 * The first start on Android 13+: once the EULA is accepted, the onboarding screen asks for POST_NOTIFICATIONS;
 * allowed, the Stalker portal added from onboarding (messages for this box, MAC 00:1A:79:00:00:02) has both its
 * messages stored by NotificationService and listed in the notification centre.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class NotificationPermissionTest {

    @Test
    fun onboardingAsksAndAllowedPortalMessagesAreStored() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            // The start, as StartTest follows it, to the EULA; the user accepts it.
            FirstRun.taskBasedOn(app, IntroActivity::class.java)
            Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
            // A lookup, not a queue drain: it searches every service started so far for
            // MolService, so it can be called repeatedly without losing the intent.
            val started = { shadowOf(app).allStartedServices.firstOrNull { it.component?.className == MolService::class.java.name } }
            idleUntil { started() != null }
            // The service is created and started once with that intent. Onboarding is opened only
            // after its channels have loaded.
            val molService = Robolectric.buildService(MolService::class.java, started()).create().startCommand(0, 1).get()
            idleUntil { molService.channelLoaded }
            // The next started activity at this point is taken to be onboarding's intent.
            val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            idle()
            onboarding.findViewById<View>(R.id.onboarding_eula_accept).performClick()
            idle()

            // The system's request; the user allows, and Android hands the answer back to the activity.
            val request = shadowOf(onboarding).lastRequestedPermission
            // The request must contain exactly one permission, POST_NOTIFICATIONS.
            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request?.requestedPermissions?.toList())
            // The shadow grants the permission before the result is delivered, so later permission
            // checks see it as allowed.
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            @Suppress("DEPRECATION")
            onboarding.onRequestPermissionsResult(request!!.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

            // Onboarding's "add portal": the Stalker portal with messages for this box.
            onboarding.findViewById<View>(R.id.onboarding_add_portal).performClick()
            val manager = Robolectric.buildActivity(ContentManagerActivity::class.java, shadowOf(onboarding).nextStartedActivity).setup().get()
            idle()
            // The URL ends in the Stalker path, and the MAC selects the box with two pending
            // messages.
            XtreamAccount.submitPortalForm(manager, "Bedroom", portal.baseUrl + "/stalker_portal/c/", mac = "00:1A:79:00:00:02")
            // A non-null result means the portal's connection attempt has finished.
            idleUntil { XtreamAccount.connectResult(manager) != null }

            // Android hands the watchdog's two events to NotificationService.
            val service = Robolectric.buildService(NotificationService::class.java).create()
            var sent = 0
            idleUntil {
                // Drains started services on each poll and delivers only SEND_EVENT intents. The
                // count carries over until both events have been delivered.
                generateSequence { shadowOf(app).nextStartedService }
                    .filter { it.action == "tv.solvinia.notification.SEND_EVENT" }
                    .forEach { service.withIntent(it).startCommand(0, ++sent) }
                sent == 2
            }
            // Waits until both messages are stored, advancing the main looper by 500 ms each poll.
            idleUntil { LiveStart.idleFor(500); offMain { NotificationMgr.getDatabase().notificationDao().getAll() }.size == 2 }

            // Built without an intent, and it must still list the stored rows.
            val screen = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
            val list = screen.findViewById<FrameLayout>(R.id.notification_grid_container).getChildAt(0) as VerticalGridView
            idleUntil { rows(list) == 2 }
        } finally {
            portal.stop()
        }
    }

    /**
     * The list is measured and laid out at 1920x1080 so that its children exist. Only rows bound
     * to data with visible content are counted.
     */
    private fun rows(list: VerticalGridView): Int =
        list.apply { measure(1920, 1080); layout(0, 0, 1920, 1080) }.let { 0 until it.childCount }
            .map { list.getChildAt(it) as NotificationItemView }.count { it.data != null && it.contentContainer.visibility == View.VISIBLE }
}
