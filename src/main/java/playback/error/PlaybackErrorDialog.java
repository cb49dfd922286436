/*
 * Error item with a single button whose callback reports code 925 to the listener, whatever
 * position is selected.
 */
package playback.error;

import android.content.Context;

import app.dialog3.OnOptionSelectedListener;
import app.dialog3.OneButtonDialogFragment;
import app.vod.PlaybackKeyListener;

public final class PlaybackErrorDialog extends ErrorDialogBase<OneButtonDialogFragment> {

    public final DismissCallback dismissCallback;

    public final class DismissCallback implements OnOptionSelectedListener {

        @Override
        public final void onSelected(int position) {
            // The position is ignored; the code matches the second button of
            // PlaybackErrorWithActionDialog.
            PlaybackErrorDialog.this.listener.onSelected(925);
        }
    }

    public PlaybackErrorDialog(Context context, PlaybackKeyListener playbackKeyListener) {
        super(context, playbackKeyListener);
        this.dismissCallback = new DismissCallback();
    }
}
