/*
 * Switches live playback to radio for mode 4 and to TV for any other mode. Inside LiveActivity it
 * swaps the live fragment only if the current stream type differs. From any other activity it sets
 * the type on LiveManager and then starts the live screen.
 */
package app.dialog3;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.live2.ChannelType;
import app.live3.LiveManager;
import app.screen.AppUtils;
import tv.solvinia.mol3.live.view.LiveActivity;

public final class ModeSwitchRunnable implements Runnable {
    public final int mode;
    public final FragmentActivity activity;

    public ModeSwitchRunnable(int mode, FragmentActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChannelType channelType;

        if (mode == 4) {
            channelType = ChannelType.RADIO;
        } else {
            channelType = ChannelType.TV;
        }

        Activity activity = this.activity;

        if (activity instanceof LiveActivity) {
            if (LiveManager.Holder.INSTANCE.getLiveInfo().getStreamType() != channelType) {
                ((LiveActivity) activity).gotoLiveFragment(channelType);
            }
            return;
        }

        // Set before the intent is sent, so the new type is already in place when the live screen
        // starts.
        LiveManager.Holder.INSTANCE.changeStreamType(channelType);
        activity.startActivity(AppUtils.createLiveIntent(activity));
    }
}
