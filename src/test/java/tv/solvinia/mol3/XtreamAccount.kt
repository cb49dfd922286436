package tv.solvinia.mol3

import activity.MainCategoryFragment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.live.group.Server
import app.live3.LiveManager
import app.login.ConnectResultFragment
import app.login.DebugAddServerFragment
import app.login.PlaylistServerForm
import app.dialog3.OneButtonDialogFragment
import app.screen.AppUtils
import app.server.ServerCategoryItemData
import app.server.ServerCategoryItemView
import app.server.detail.DetailFragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.portal.PortalServer
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.ContentManagerActivity
import java.nio.file.Files
import java.nio.file.Paths

/**
 * The state the first run leaves (FirstRun.done), then the portal stand-in's Xtream account alice/secret
 * added as a user adds it in the content manager (as in GroupSetupTest), under the name "Alice".
 */
object XtreamAccount {

    fun startPortal(): PortalServer =
        PortalServer(0, Paths.get(System.getProperty("mol3.root"), "stubs/portal/data/portal.json")).also { it.start() }

    /** The portal stand-in serving a copy of its data, the catalogue (portal.json) changed by edit. */
    fun startPortal(edit: (String) -> String): PortalServer {
        val dir = Files.createTempDirectory("portal")
        Files.list(Paths.get(System.getProperty("mol3.root"), "stubs/portal/data")).use { files -> files.forEach { Files.copy(it, dir.resolve(it.fileName)) } }
        val file = dir.resolve("portal.json")
        Files.write(file, edit(String(Files.readAllBytes(file), Charsets.UTF_8)).toByteArray(Charsets.UTF_8))
        return PortalServer(0, file).also { it.start() }
    }

    /** The portal stand-in with the file of its catalogue entry [id] damaged ("damaged": true): no player can play that stream. */
    fun startPortalDamaged(id: String): PortalServer = startPortal { it.replaceFirst(Regex("\\{\"id\": \"?$id\"?,"), "$0 \"damaged\": true,") }

    fun add(portal: PortalServer): Server {
        val app = RuntimeEnvironment.getApplication()
        // The outside services the app calls (TMDB, picons ...) go to the portal stand-in too.
        portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
        FirstRun.done(app)
        val controller = openContentManager(2)
        val activity = controller.get()
        submitPortalForm(activity, "Alice", portal.baseUrl, "alice", "secret")
        idleUntil { connectResult(activity) != null }
        controller.pause().stop().destroy()
        return LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Alice" }
    }

    /** The portal stand-in's Stalker portal (this box's [mac]) added under [name] through the content manager onboarding opens. */
    fun addStalker(portal: PortalServer, name: String = "Alice", mac: String = "00:1A:79:00:00:01"): Server {
        FirstRun.beforeOnboarding(RuntimeEnvironment.getApplication())
        val manager = openContentManager(2).get()
        submitPortalForm(manager, name, portal.baseUrl + "/stalker_portal/c/", mac = mac)
        idleUntil { connectResult(manager) != null }
        return LiveManager.instance.channelMgr.ottServers.servers.single { it.name == name }
    }

    /**
     * The state the first run leaves (FirstRun.done), then the portal stand-in's Stalker portal (this box's [mac])
     * added under [name] in the content manager, which is then closed.
     */
    fun addStalkerAfterFirstRun(portal: PortalServer, name: String, mac: String = "00:1A:79:00:00:01"): Server {
        FirstRun.done(RuntimeEnvironment.getApplication())
        val controller = openContentManager(2)
        submitPortalForm(controller.get(), name, portal.baseUrl + "/stalker_portal/c/", mac = mac)
        idleUntil { connectResult(controller.get()) != null }
        controller.pause().stop().destroy()
        return LiveManager.instance.channelMgr.ottServers.servers.single { it.name == name }
    }

    /** The content manager as onboarding's choice starts it on [tab] (2: Xtream or portal, 3: playlist). */
    fun openContentManager(tab: Int): ActivityController<ContentManagerActivity> {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        AppUtils.startContentManager(caller, tab)
        return Robolectric.buildActivity(ContentManagerActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
            .also { idle() }
    }

    /** Main menu > content manager > content sources > the source [name] focused: its detail screen. */
    fun openSourceDetail(name: String): DetailFragment {
        val activity = openContentManager(1).get()
        val fm = activity.supportFragmentManager
        val main = fm.findFragmentByTag("MainCategoryFragment") as MainCategoryFragment
        main.onItemSelected(main.createItems().first { it.id == 0 })
        idle()
        idleUntil { sourceItem(activity, name) != null }
        val item = sourceItem(activity, name)!!
        if (!item.hasFocus() && !item.requestFocus()) item.onFocusChangeListener.onFocusChange(item, true)
        idleUntil { fm.findFragmentByTag("DetailFragment")?.view != null }
        return fm.findFragmentByTag("DetailFragment") as DetailFragment
    }

    /** The content sources list's row of the source [name], or null. */
    internal fun sourceItem(activity: ContentManagerActivity, name: String): ServerCategoryItemView? {
        var found: ServerCategoryItemView? = null
        fun walk(v: View) {
            if (v is ServerCategoryItemView && (v.item as? ServerCategoryItemData)?.server?.name == name) found = v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    /** Fills the Xtream or portal form as a user does (an Xtream account with [user], a Stalker portal with [mac]) and sends it. */
    fun submitPortalForm(activity: ContentManagerActivity, name: String, url: String, user: String? = null,
                         password: String? = null, mac: String? = null) {
        val form = activity.supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as DebugAddServerFragment
        form.serverNameLayout.text = name
        form.urlLayout.text = url
        if (user != null) {
            form.loginReqLayout.setChecked(true)
            form.userIdLayout.text = user
            form.userPwdLayout.text = password.orEmpty()
        }
        if (mac != null) form.portalData.macAddress = mac
        form.requireView().findViewById<android.view.View>(R.id.button_edit_server_update).performClick()
    }

    /** Fills the playlist form with a URL and one EPG URL and sends it. */
    fun submitPlaylistForm(activity: ContentManagerActivity, name: String, url: String, epgUrl: String) {
        val form = activity.supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as PlaylistServerForm
        form.serverNameLayout.text = name
        form.urlLayout.text = url
        form.epgUrlItems.single().text = epgUrl
        form.requireView().findViewById<android.view.View>(R.id.button_edit_server_update).performClick()
    }

    /** The result screen that a connect that went through shows, or null. */
    fun connectResult(activity: ContentManagerActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? ConnectResultFragment

    /** The dialog that a failed connect shows, or null. */
    fun connectError(activity: ContentManagerActivity) =
        activity.supportFragmentManager.findFragmentByTag("OneButtonDialog") as? OneButtonDialogFragment

    /** Reads as the app does: Room refuses the main thread. */
    fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        kotlin.concurrent.thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A remote key (down, then up) through the window's input queue, as the device delivers it, at a user's pace. */
    fun press(window: android.view.View, keyCode: Int) {
        val time = android.os.SystemClock.uptimeMillis()
        val root = window.viewRootImpl
        root.dispatchInputEvent(android.view.KeyEvent(time, time, android.view.KeyEvent.ACTION_DOWN, keyCode, 0))
        root.dispatchInputEvent(android.view.KeyEvent(time, time, android.view.KeyEvent.ACTION_UP, keyCode, 0))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    /** Runs the main looper until done (asked once a round, so it may take what it waits for) or three minutes pass (a loaded machine is slow). */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 180_000
        var ok = done()
        while (!ok && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
            ok = done()
        }
        assertTrue(ok)
    }
}
