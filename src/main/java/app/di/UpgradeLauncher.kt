/*
 * Opens the upgrade app's leanback entry when any option is chosen; since flavor is fixed to
 * "real", it targets tv.solvinia.real.upgrade.
 */
package app.di

import android.content.Intent
import app.dialog3.OnOptionSelectedListener
import tv.solvinia.mol3.IntroActivity

class UpgradeLauncher(val activity: IntroActivity) : OnOptionSelectedListener {

    override fun onSelected(position: Int) = with(activity) {
        val flavor = "real"
        val upgradePkgName = if (flavor == "gtv") {
            "tv.solvinia.gtv.upgrade"
        } else {
            "tv.solvinia.real.upgrade"
        }
        val intent = packageManager.getLeanbackLaunchIntentForPackage(upgradePkgName)
        // A null intent means the package is not installed or has no leanback launcher, and then
        // the selection does nothing.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }
}
