package app.config.installer

import android.app.Application
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation
import stubs.portal.PortalServer
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.common.view.LogoView
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

/**
 * An installer preset (config.json with a portal, a playlist, settings and a brand logo, as /data/vendor/db holds
 * it on the device) given by the setting mol3.installer.config: at the start the portal is added as an installer
 * source, the settings and master PIN are taken, and the logo view shows the brand's logo.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InstallerPresetTest.PresetStart::class], qualifiers = "w960dp-h540dp-land-television")
class InstallerPresetTest {

    /** The device as the installer leaves it: the preset in place before the app's process starts. */
    @Implements(Instrumentation::class)
    class PresetStart : ShadowInstrumentation() {
        @Implementation
        protected fun callApplicationOnCreate(app: Application) {
            val portal = XtreamAccount.startPortal()
            Companion.portal = portal
            val dir = Files.createTempDirectory("vendor-db").toFile()
            File(dir, "installer/images").mkdirs()
            ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", File(dir, "installer/images/logo_mol"))
            val port = portal.port
            File(dir, "config.json").writeText(
                """
                {"header": {"version_config": "1.0.0"},
                 "config_system": {"master_pin": "4321"},
                 "config_mol": {
                   "portals": [{"portal_name": "Shop TV", "portal_url": "127.0.0.1:$port/shop/", "epg_mode": "0",
                                "epg_offset": "0", "login_required": "1"}],
                   "playlists": [{"playlist_name": "Shop list", "playlist_url": "http://127.0.0.1:$port/shop.m3u", "xmltv_url": ""}],
                   "settings": {"osd_timeout": "7", "buffer_time": "20000", "channel_list_style": "Classic",
                                "subtitle_language": "", "audio_language": "", "auto_update_interval_portal": "3",
                                "closed_captions": "1", "notification_popups": "0", "color_theme": "2",
                                "export_portal_data": "1"}},
                 "config_brand": {"logo_mol": "logo_mol.png"}}
                """.trimIndent()
            )
            System.setProperty("mol3.installer.config", File(dir, "config.json").path)
            ProvidersFirstInstrumentation::class.java.getDeclaredMethod("callApplicationOnCreate", Application::class.java)
                .apply { isAccessible = true }.invoke(ProvidersFirstInstrumentation(), app)
        }
    }

    companion object {
        lateinit var portal: PortalServer
    }

    @Test
    fun presetPortalSettingsAndLogoTakenAtStart() {
        try {
            val app = RuntimeEnvironment.getApplication()
            assertTrue(InstallerManager.configExists)
            // The program's start after the first run: launcher, then MolService, which takes the preset.
            portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
            FirstRun.done(app)
            Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
            val molService = { shadowOf(app).allStartedServices.lastOrNull { it.component?.className == MolService::class.java.name } }
            XtreamAccount.idleUntil { molService() != null }
            Robolectric.buildService(MolService::class.java, molService()!!).create().startCommand(0, 1)

            // The preset taken: its version is stored last.
            val installer = app.getSharedPreferences(InstallerManager.sharedPrefName, Context.MODE_PRIVATE)
            XtreamAccount.idleUntil { installer.getString("PREF_KEY_INSTALLER_VERSION", null) != null }
            // The portal: stored as an installer source, the URL given a scheme.
            val shop = MolProvider.getServerManager().getAllServerEntity().single { it.name == "Shop TV" }
            assertTrue(shop.isInstaller())
            assertEquals("http://127.0.0.1:${portal.port}/shop/", shop.url)

            // Settings, master PIN and version as the preset gives them.
            assertEquals(7, Preferences.getIntPref(-1, "pref_settings_osd_timeout"))
            assertEquals(2, Preferences.getIntPref(-1, "pref_settings_ui_colorscheme"))
            assertEquals(3, MolProvider.getServerPlaylistStore().getUpdateTimeOfDay())
            assertEquals("4321", InstallerManager.getInstance().currentLabel)
            assertEquals("1.0.0", installer.getString("PREF_KEY_INSTALLER_VERSION", null))
            assertEquals(1, InstallerManager.getInstance().config.playlists.playlists.size)

            // Branding: the logo file beside the preset.
            val logo = LogoView(app, null)
            assertSame(InstallerManager.fallbackIcon, logo.findViewById<ImageView>(R.id.image_view).drawable)
            assertTrue(InstallerManager.fallbackIcon != null)
        } finally {
            portal.stop()
        }
    }
}
