package app.listeners

import android.view.View
import app.storage.StorageManager2
import device.formuler.util.storage.StorageInfo
import java.io.File
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.real3.R

/**
 * On a new install with two storages in, a USB stick whose mount point cannot be listed and an SD card
 * holding a backup: onboarding offers the restore, and Restore finds the backup on the SD card and asks
 * to restore it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class OnBoardingUsbRestoreTest {

    @Test
    fun restoreFindsTheBackupOnTheSecondStorage() {
        val app = RuntimeEnvironment.getApplication()
        val onboarding = FirstRun.startToOnboarding(app)

        val usb = File(app.cacheDir, "usb")
        val sd = File(app.cacheDir, "sd").apply { mkdirs() }
        File(sd, "molxyz_1700000000000").writeText("backup")
        StorageManager2.getInstance().storageInfos.add(StorageInfo(1, "USB", usb.path, 0, 0, 0, 1, "usb1"))
        StorageManager2.getInstance().storageInfos.add(StorageInfo(2, "SD card", sd.path, 0, 0, 0, 0, "sd1"))

        idle()
        onboarding.findViewById<View>(R.id.onboarding_eula_accept).performClick()
        idle()

        val restore = onboarding.findViewById<View>(R.id.onboarding_resotre)
        assertTrue(restore.isShown)
        restore.performClick()
        idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        assertTrue(onboarding.supportFragmentManager.findFragmentByTag("TwoButtonDialog") != null)
    }
}
