/*
 * Runs on its own thread, raising the dialog's progress bar by 100 every 100 ms; after about 10
 * seconds, if a listener is set, it posts choice 0 to it on the UI thread.
 */
package dialog;

import app.screen.Logger2;

/**
 * Fills the dialog's progress bar step by step, then reports choice 0 on the UI thread.
 */
public final class ProgressRunnable implements Runnable {

    public final VodNextPlayDialog dialog;

    public ProgressRunnable(final VodNextPlayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        int progress = 0;
        // Progress passes 10000 only after the step to 10100, so 101 sleeps run first; an
        // interrupt during a sleep lands in the catch and breaks out without reporting.
        while (true) {
            try {
                if (progress > 10000) {
                    Logger2.logInfo("VodNextPlayDialog", "isExit = " + false);
                    if (this.dialog.listener != null) {
                        this.dialog.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                dialog.listener.onSelected(0);
                            }
                        });
                    }
                } else {
                    progress += 100;
                    dialog.progressBar.setProgress(progress);
                    Thread.sleep(100L);
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }

    }
}
