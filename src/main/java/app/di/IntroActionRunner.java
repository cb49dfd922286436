/*
 * No-argument callback whose kind chooses one of two actions on an untyped target: kind 0
 * continues the intro launch, and any other kind reveals a live option dialog's menu.
 */
package app.di;

import app.live.LiveOptionDialog;

import android.content.Intent;

import tv.solvinia.mol3.IntroActivity;
import tv.solvinia.mol3.MolService;
import tv.solvinia.mol3.deeplink.SchemeLink;

public final class IntroActionRunner implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final Object target;

    public IntroActionRunner(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The target's runtime type must match kind; a mismatch throws ClassCastException
                // at this cast or the one below.
                IntroActivity.StartHandler startHandler = (IntroActivity.StartHandler) this.target;
                IntroActivity introActivity = startHandler.outer;
                int launchState = IntroActivity.launchState;

                // When SchemeLink.start does not handle the launch intent, MolService is started
                // with the ACTION_STARTED_BY_LIVE action instead.
                if (!SchemeLink.start(introActivity, introActivity.getIntent())) {
                    introActivity.startService(new Intent(introActivity, MolService.class).setAction("ACTION_STARTED_BY_LIVE"));
                }
                return null;
            default:
                LiveOptionDialog liveOptionDialog = (LiveOptionDialog) this.target;
                // Visibility 0 is View.VISIBLE. Grid and title are shown before focus is
                // requested, because a hidden view cannot take focus.
                liveOptionDialog.menuVirticalGrid.setVisibility(0);
                liveOptionDialog.titleContainer.setVisibility(0);
                liveOptionDialog.menuVirticalGrid.requestFocus();
                return null;
        }
    }
}
