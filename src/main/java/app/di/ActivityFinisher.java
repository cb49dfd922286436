/*
 * No-argument callback that finishes the given activity unless it is a LiveActivity, which is left
 * running.
 */
package app.di;

import tv.solvinia.mol3.live.view.LiveActivity;

public final class ActivityFinisher implements kotlin.jvm.functions.Function0<Object> {
    public final int mode;
    public final BaseActivity activity;

    public ActivityFinisher(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.activity = baseActivity;
    }

    @Override
    public final Object invoke() {
        // Both branches do the same thing, so any mode value gives the same result.
        switch (this.mode) {
            case 0:
                BaseActivity baseActivity = this.activity;
                // getClass() acts as a null check here: a null activity throws
                // NullPointerException before finish could run.
                baseActivity.getClass();
                if (!(baseActivity instanceof LiveActivity)) {
                    baseActivity.finish();
                }
                return null;
            default:
                BaseActivity baseActivity2 = this.activity;
                baseActivity2.getClass();
                if (!(baseActivity2 instanceof LiveActivity)) {
                    baseActivity2.finish();
                }
                return null;
        }
    }
}
