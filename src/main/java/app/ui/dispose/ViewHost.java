package app.ui.dispose;

import android.view.View;

/**
 * Holds the view whose message queue runnables are posted to, so a RunnableDisposable can take
 * them off again.
 */
public class ViewHost {
    public final View view;

    public ViewHost(View view) {
        this.view = view;
    }
}
