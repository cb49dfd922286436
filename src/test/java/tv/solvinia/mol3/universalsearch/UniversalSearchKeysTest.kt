package tv.solvinia.mol3.universalsearch

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.live3.LiveManager
import app.search.EpgModuleFragment
import com.google.android.material.tabs.TabLayout
import hilt.base.UsHostFragment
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
import tv.solvinia.mol3.XtreamAccount.press
import tv.solvinia.mol3.alarm.AlarmOptionsItem
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.epg.EpgItemView
import tv.solvinia.mol3.universalsearch.ui.status.UsStatusBarFragment
import tv.solvinia.molprovider.module.db.MolProvider
import ui.model.PayloadWrapper

/**
 * The universal search as the live screen's green key opens it, with the remote alone (keys through
 * the window's input queue, not in touch mode): "news" searched, RIGHT and OK open the EPG tab, DOWN
 * from the tabs onto the first result (no StackOverflowError from the item's focus listener and
 * leanback's), DOWN and RIGHT along the results, OK on a coming programme opens its alarm dialog
 * (set recording, set reminder, add to watchlist); BACK closes it, UP goes back up the rows to the
 * tabs and on to the query.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class UniversalSearchKeysTest {

    @Test
    fun remoteMovesThroughEpgResults() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
            // News One playing, its guide stored and the alarm service bound, as the program's start leaves them.
            val live = LiveStart.startPlaying(portal)
            val serverId = LiveManager.instance.liveInfo.currentChannel!!.uid.serverId
            idleUntil { (XtreamAccount.offMain { MolProvider.getEpgDb().epgUpdateDao().findByServerId(serverId) }?.lastSuccessEpgUpdateTimeMs ?: 0L) > 0L }
            FirstRun.startAlarmService(app)
            LiveStart.controller.windowFocusChanged(true)
            press(live.window.decorView, KeyEvent.KEYCODE_PROG_GREEN)
            val search = Robolectric.buildActivity(UsActivity::class.java, shadowOf(app).nextStartedActivity).setup().windowFocusChanged(true).get()
            val window = search.window.decorView
            val host = search.supportFragmentManager.findFragmentById(R.id.search_nav_host) as UsHostFragment
            val query = (host.childFragmentManager.findFragmentById(R.id.search_status_bar) as UsStatusBarFragment).binding.queryInput
            query.setText("news")
            query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            idleUntil { window.findFocus() is TabLayout.TabView }

            press(window, KeyEvent.KEYCODE_DPAD_RIGHT)
            press(window, KeyEvent.KEYCODE_DPAD_CENTER)
            val result = host.childFragmentManager.findFragmentById(R.id.search_nav_host)!!.childFragmentManager.fragments.filterIsInstance<UsResultFragment>().single()
            val epg = result.childFragmentManager.fragments.filterIsInstance<EpgModuleFragment>().single()
            idleUntil { shows(epg.requireView()) { it is EpgItemView } && loaded(epg) }
            // DOWN onto the first result ("now playing" stays empty while no match is on air: one more DOWN).
            repeat(2) { if (window.findFocus() !is EpgItemView) move(epg, KeyEvent.KEYCODE_DPAD_DOWN) }
            assertTrue(window.findFocus() is EpgItemView)

            // DOWN to a programme still to come, RIGHT to the next one of its row.
            val coming = { (window.findFocus() as? EpgItemView)?.let { entry(it).epg.startTime > System.currentTimeMillis() } == true }
            repeat(3) { if (!coming()) move(epg, KeyEvent.KEYCODE_DPAD_DOWN) }
            assertTrue(coming())
            val first = entry(window.findFocus())
            press(window, KeyEvent.KEYCODE_DPAD_RIGHT)
            val next = entry(window.findFocus())
            assertEquals("Local News", next.epg.name)
            assertTrue(next.epg.startTime > first.epg.startTime)

            // OK: the programme's alarm dialog and its three choices.
            press(window, KeyEvent.KEYCODE_DPAD_CENTER)
            val dialog = result.childFragmentManager.findFragmentByTag("AlarmSettingDialog") as AlarmOptionsItem
            assertEquals("Local News", dialog.channelInfo.epgName.text.toString())
            assertEquals(listOf(R.string.set_recording, R.string.set_reminder, R.string.add_to_watchlist).map { app.getString(it) },
                dialog.typeSelectViews.let { listOf(it.firstButton, it.secondButton, it.thirdButton) }.map { it.text.toString() })

            // BACK closes it on the programme.
            val dialogWindow = dialog.requireDialog().window!!.decorView
            dialogWindow.viewRootImpl.windowFocusChanged(true)
            press(dialogWindow, KeyEvent.KEYCODE_BACK)
            assertEquals(null, result.childFragmentManager.findFragmentByTag("AlarmSettingDialog"))
            assertEquals(next, entry(window.findFocus()))
            // UP goes up the rows (the past days' stand above "now playing") to the tabs, and on to the query.
            repeat(epg.adapter.size()) { if (window.findFocus() !is TabLayout.TabView) move(epg, KeyEvent.KEYCODE_DPAD_UP) }
            assertTrue(window.findFocus() is TabLayout.TabView)
            press(window, KeyEvent.KEYCODE_DPAD_UP)
            assertEquals(query, window.findFocus())
        } finally {
            portal.stop()
        }
    }

    private fun shows(view: View, check: (View) -> Boolean): Boolean =
        check(view) || (view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), check) })

    /** No row of the EPG tab in sight is loading. */
    private fun loaded(epg: EpgModuleFragment) = !shows(epg.requireView()) { it is ProgressBar && it.isShown }

    /** The programme of a focused result. */
    private fun entry(view: View): EpgItemView.EpgEntry {
        val holder = (view.parent as RecyclerView).getChildViewHolder(view as EpgItemView) as ItemBridgeAdapter.ViewHolder
        return (holder.item as PayloadWrapper).columnPayload.payload as EpgItemView.EpgEntry
    }

    /** A key among the rows, then the rows it brings in sight loaded. */
    private fun move(epg: EpgModuleFragment, keyCode: Int) {
        press(epg.requireActivity().window.decorView, keyCode)
        idleUntil { loaded(epg) }
    }
}
