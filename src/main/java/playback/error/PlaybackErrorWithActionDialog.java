/*
 * Error item with two buttons that builds its own TwoButtonDialog from the inherited subtitle,
 * description, hint and action label, and maps the chosen button to a code for the listener.
 */
package playback.error;

import android.content.Context;

import app.dialog3.CommonDialogFragment;
import app.dialog3.OnOptionSelectedListener;
import app.dialog3.TwoButtonDialog;
import app.vod.PlaybackKeyListener;

import tv.solvinia.mol3.real3.R;

public final class PlaybackErrorWithActionDialog extends ErrorDialogBase<TwoButtonDialog> {

    public final ActionCallback callback;

    public final class ActionCallback implements OnOptionSelectedListener {
        @Override
        public final void onSelected(int index) {
            // Index 0 sends 924 and any other index sends 925, the same code the one-button dialog
            // sends.
            PlaybackErrorWithActionDialog.this.listener.onSelected(index == 0 ? 924 : 925);
        }
    }

    public PlaybackErrorWithActionDialog(Context context, PlaybackKeyListener playbackKeyListener) {
        super(context, playbackKeyListener);
        this.callback = new ActionCallback();
    }

    public final CommonDialogFragment createDialog() {
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(R.drawable.ic_round_border_error, 0, subtitle, description, null, hint, actionLabel);
        twoButtonDialog.callback = this.callback;
        twoButtonDialog.setCancelable(false);
        return twoButtonDialog;
    }
}
