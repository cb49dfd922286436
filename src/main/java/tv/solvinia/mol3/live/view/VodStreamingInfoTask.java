/*
 * Runnable that tells the user about a VOD stream URL on a live channel. It looks up the channel's
 * server URL. In MAIN mode it shows a two-button info dialog, unless another dialog is active, and
 * passes the choice to a LiveStreamSelectListener with the stream and server URLs. In any other
 * mode it shows a toast. The constructor fixes the mode to MAIN.
 */
package tv.solvinia.mol3.live.view;

import app.dialog3.TwoButtonDialog;
import app.live.DialogReleaseListener;
import app.live.LiveStreamSelectListener;
import app.live2.LiveViewMode;
import app.util.AppHelpers;

import android.widget.Toast;

import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.real3.R;

import app.live3.LiveManager;
import app.live.group.Server;

public final class VodStreamingInfoTask implements Runnable {
    public final LiveFragment owner;
    public final LiveViewMode mode;
    public final Channel channel;
    public final String url;

    public VodStreamingInfoTask(LiveFragment owner, String url, Channel channel) {
        LiveViewMode mode = LiveViewMode.MAIN;
        this.owner = owner;
        this.mode = mode;
        this.url = url;
        this.channel = channel;
    }

    @Override
    public final void run() {
        LiveFragment owner = this.owner;

        // The cast expects the manager to return a Server for the channel's serverId. Its URL goes
        // to the dialog listener as backUrl, and it is fetched before the mode check.
        String backUrl = ((Server) LiveManager.InstanceHolder.INSTANCE
                .getServer(this.channel.uid.serverId)).getUrl();
        int flags = LiveFragment.NONE;
        owner.getClass();
        String url = this.url;
        AppHelpers.logDebug("LiveFragment", "showVodStreamingInfoDialog url = " + url);
        LiveViewMode mode = this.mode;
        mode.getClass();
        if (mode == LiveViewMode.MAIN) {
            // Only one dialog at a time. activeDialog is filled after showing, and a
            // DialogReleaseListener on the owner becomes the dismiss listener.
            if (owner.activeDialog == null) {
                String string = owner.getString(R.string.info);
                String message = owner.getString(R.string.live_vod_msg);
                TwoButtonDialog dialog = new TwoButtonDialog(
                        R.drawable.ic_round_border_info, 0, string, message, null,
                        owner.getString(R.string.ok),
                        owner.getString(R.string.cancel));
                dialog.callback = new LiveStreamSelectListener(owner, url, backUrl);
                dialog.checked = true;
                dialog.showDialog(owner.getFragmentManager(), "TwoButtonDialog",
                        owner.requireActivity());
                dialog.dismissListener = new DialogReleaseListener(owner);
                owner.activeDialog = dialog;
            }
        } else {
            String message = owner.getString(R.string.live_pip_vod_msg);
            // Duration 0 is Toast.LENGTH_SHORT.
            android.widget.Toast.makeText(owner.requireActivity(), message, 0).show();
        }
    }
}
