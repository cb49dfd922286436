package tv.solvinia.mol3.quaveBex

import android.content.ContentValues
import android.content.Intent
import app.live2.ChannelType
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R

/**
 * The home screen's "recent channels" row: a channel watched (as the live screen zaps to it) is
 * published to the TV provider as a preview channel with a program for it; opening that program
 * from the home screen starts the app's service for that channel through SchemeLink.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class HomeScreenChannelTest {

    @Test
    fun watchedChannelIsPublishedAndItsProgramOpensTheChannel() {
        val portal = XtreamAccount.startPortal()
        try {
            val server = XtreamAccount.add(portal)
            val app = RuntimeEnvironment.getApplication()
            val group = server.getGroups(ChannelType.TV).first { it.channels.isNotEmpty() }
            val channel = group.channels[0]

            LiveManager.instance.changeChannel(channel, group)

            val resolver = shadowOf(app.contentResolver)
            fun inserted(table: String): List<ContentValues> =
                resolver.insertStatements.filter { it.uri.toString().endsWith("/$table") }.map { it.contentValues }
            idleUntil { inserted("preview_program").isNotEmpty() }
            val row = inserted("channel").single()
            assertEquals(app.getString(R.string.recent_channels), row.getAsString("display_name"))
            assertEquals("${app.packageName}.live.history", row.getAsString("internal_provider_id"))
            val program = inserted("preview_program").single()
            assertEquals(channel.name, program.getAsString("title"))
            assertEquals(channel.uid.toString(), program.getAsString("content_id"))

            // Opening the program: its intent reaches the launcher, which hands it to SchemeLink.
            val open = Intent.parseUri(program.getAsString("intent_uri"), Intent.URI_INTENT_SCHEME)
            open.setClass(app, IntroActivity::class.java)
            while (shadowOf(app).nextStartedService != null) { /* services the start ran before */ }
            Robolectric.buildActivity(IntroActivity::class.java, open).setup()
            val started = ArrayList<Intent>()
            idleUntil {
                generateSequence { shadowOf(app).nextStartedService }.forEach { started.add(it) }
                started.any { it.component?.className == MolService::class.java.name }
            }
            val service = started.first { it.component?.className == MolService::class.java.name }
            assertEquals("ACTION_STARTED_BY_RECENT_LIVE", service.action)
            assertEquals(channel.uid.toString(), service.getStringExtra("unique_channel_id"))
            assertNotNull(service.getStringExtra("group_id"))
        } finally {
            portal.stop()
        }
    }
}
