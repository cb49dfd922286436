/*
 * Runnable that logs and turns on the sports-mode button in the outer fragment's button container;
 * it holds the callback only to reach that fragment.
 */
package tv.solvinia.mol3.live.view;

import app.screen.Logger2;

public final class SportsModeEnableTask implements Runnable {
    public final LiveFragmentTv.SportsModeCallback owner;

    public SportsModeEnableTask(LiveFragmentTv.SportsModeCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Logger2.logInfo("LiveFragmentTv", "onSportsModeAvailable");
        owner.outer.buttonContainer.setSportsModeButtonEnable(true);
    }
}
