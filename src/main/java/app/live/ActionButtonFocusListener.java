/*
 * On every focus change of a live action button layout, reads whether the EPG is updating and
 * passes that to the layout as its lock state.
 */
package app.live;

import android.view.View;

import epg.EpgMgr;
import epg2.EpgCache;
import tv.solvinia.mol3.live.view.LiveActionButtonLayout;

public final class ActionButtonFocusListener implements View.OnFocusChangeListener {

    public final LiveActionButtonLayout layout;

    public ActionButtonFocusListener(LiveActionButtonLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // makes sure the manager instance exists
        EpgCache.EpgAccessor.INSTANCE.getStore();
        // Runs on both gaining and losing focus, because hasFocus is not read.
        boolean lockState = EpgMgr.isEpgUpdating();
        layout.updateLockState(lockState);
    }
}
