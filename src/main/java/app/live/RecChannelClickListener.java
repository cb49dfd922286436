/*
 * Click handler in the recording dialog that switches to the channel being recorded. It logs the
 * channel's locked flag, finds the channel's group by its key in the channel manager, asks the TV
 * fragment to change to that channel and group, then dismisses the dialog.
 */
package app.live;

import android.view.View;

import androidx.fragment.app.TextBuilders;

import channel.group.Group;
import app.live3.LiveManager;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.view.LiveFragmentTv;

public final class RecChannelClickListener implements View.OnClickListener {

    public final LiveFragmentTv owner;
    public final Channel channel;
    public final LiveRecordDialogFragment dialog;

    public RecChannelClickListener(LiveFragmentTv owner, Channel channel, LiveRecordDialogFragment dialog) {
        this.owner = owner;
        this.channel = channel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        StringBuilder builder = new StringBuilder("go to recChannel onClick - rec channel locked:");
        Channel recChannel = this.channel;
        // Appends the locked flag to the message and logs it under the LiveFragmentTv tag.
        TextBuilders.appendAndLogDebug(builder, recChannel.locked, "LiveFragmentTv");
        LiveManager liveManager = LiveManager.Holder.INSTANCE;
        Group.Uid uid = recChannel.toChannelKey();
        Group group = liveManager.getChannelMgr().getGroup(uid);
        owner.changeChannel(recChannel, group, true);
        dialog.dismiss();
    }
}
