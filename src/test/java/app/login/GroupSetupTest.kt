package app.login

import android.os.Looper
import app.fragment.hilt.Checkable
import app.fragment.hilt.GroupSetupIntroFragment
import app.fragment.hilt.GroupSetupSuccessFragment
import app.fragment.hilt.PinSetupIntroFragment
import app.fragment.hilt.TvGroupSetupFragment
import app.live2.ChannelType
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.connectResult
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.XtreamAccount.submitPortalForm
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.XtreamAccount

/**
 * Adding an Xtream account as a user does after onboarding: the content manager opens on the
 * add-portal form, the user turns on the login, enters URL, user and password and connects.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class GroupSetupTest {

    @Test
    fun setsUpGroupsAfterXtreamAccount() {
        // Fast Road's cover points at a picture (no server needs to answer for it).
        val cover = "http://127.0.0.1:9/fast_road.jpg"
        val portal = XtreamAccount.startPortal { it.replaceFirst("\"cover\": \"\"", "\"cover\": \"$cover\"") }
        try {
            FirstRun.beforeOnboarding(RuntimeEnvironment.getApplication())
            // Onboarding's "Xtream / portal" choice starts the content manager so, from its activity.
            val activity = openContentManager(2).get()
            submitPortalForm(activity, "Alice", portal.baseUrl, "alice", "secret")

            idleUntil { connectResult(activity) != null }
            val result = connectResult(activity)!!
            val saved = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Alice" }

            // Next on the result screen opens the group setup intro; its button starts the wizard.
            result.requireView().findViewById<android.view.View>(R.id.button_next_connect_result).performClick()
            idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is GroupSetupIntroFragment }
            val intro = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as GroupSetupIntroFragment
            assertEquals(saved.id, intro.server.id)
            intro.requireView().findViewById<android.view.View>(R.id.button_group_setup_wizard_intro).performClick()
            idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is TvGroupSetupFragment }
            val wizard = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as TvGroupSetupFragment
            // The first step lists the account's TV groups, each checked as shown.
            val tvGroups = saved.getGroups(ChannelType.TV)
            val shown = (wizard.groupGrid.adapter as app.cynolio.ItemGridAdapter).items.map { it as Checkable }
            assertTrue(tvGroups.isNotEmpty())
            assertEquals(tvGroups.map { it.name }, shown.map { it.name })
            assertEquals(tvGroups.map { it.isShown() }, shown.map { it.isChecked })
            assertEquals(1, wizard.currentHelper.type)
            // A focused group's channels are listed in the grid beside it.
            assertTrue(tvGroups[0].channels.isNotEmpty())
            wizard.groupGrid.getChildAt(0).requestFocus()
            idleUntil {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
                wizard.contentGrid.adapter?.itemCount == tvGroups[0].channels.size
            }

            // Next goes through the movie and series steps, then on to the pin setup intro.
            val next = wizard.requireView().findViewById<android.view.View>(R.id.button_next_category_group_setup)
            next.performClick(); shadowOf(Looper.getMainLooper()).idle()
            assertEquals(2, wizard.currentHelper.type)
            // A focused movie category lists its movies beside it, each loading its cover.
            wizard.groupGrid.getChildAt(0).requestFocus()
            val fastRoad = { (0 until wizard.contentGrid.childCount).map { wizard.contentGrid.getChildAt(it) }
                .firstOrNull { it.findViewById<android.widget.TextView>(R.id.title_group_setup_vod_item)?.text.toString() == "Fast Road" } }
            idleUntil { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); fastRoad() != null }
            val logo = fastRoad()!!.findViewById<android.view.View>(R.id.image_logo_group_setup_vod_item)
            val request = logo.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString()
            assertTrue(request, request.contains("[model=$cover,"))
            // Unticking the first movie category there stores it as hidden.
            val firstBox = wizard.groupGrid.getChildAt(0) as tv.solvinia.mol3.register.groupsetup.CheckBoxItemView
            val firstName = firstBox.textView.text.toString()
            assertTrue(firstBox.checkBox.isChecked)
            firstBox.performClick()
            assertTrue(!firstBox.checkBox.isChecked)
            idleUntil { wizard.currentHelper.getItems(saved)!!.map { it as Checkable }.single { it.name == firstName }.isChecked.not() }
            next.performClick(); shadowOf(Looper.getMainLooper()).idle()
            assertEquals(3, wizard.currentHelper.type)
            next.performClick()
            idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is PinSetupIntroFragment }
            val pinIntro = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as PinSetupIntroFragment

            // Skipping the pinning reaches the success screen; "go to live" ends the content manager.
            pinIntro.requireView().findViewById<android.view.View>(R.id.button_pin_setup_wizard_intro).performClick()
            idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is GroupSetupSuccessFragment }
            val success = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as GroupSetupSuccessFragment
            assertEquals(saved.id, success.server.id)
            success.requireView().findViewById<android.view.View>(R.id.button_group_setup_success_goto_live).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
            // The account and its groups stay stored.
            assertEquals(tvGroups.map { it.name },
                LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Alice" }.getGroups(ChannelType.TV).map { it.name })
        } finally {
            portal.stop()
        }
    }
}
