/*
 * When a dialog owned by the intro activity is dismissed, either ends the whole process or resumes
 * the launch, depending on InstallerManager.configExists.
 */
package app.di;

import android.content.DialogInterface;
import android.os.Process;

import app.config.installer.InstallerManager;
import tv.solvinia.mol3.IntroActivity;

public final class IntroDismissListener implements DialogInterface.OnDismissListener {
    public final IntroActivity activity;

    public IntroDismissListener(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        IntroActivity introActivity = this.activity;
        if (InstallerManager.configExists) {
            // When a config exists, the process is killed outright, so no further launch steps
            // run.
            Process.killProcess(Process.myPid());
        } else {
            int launchState = IntroActivity.launchState;
            introActivity.continueLaunch();
        }
    }
}
