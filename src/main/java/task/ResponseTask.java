package task;

import app.player2.StreamRedirector;

import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands the answer to a redirect request to its RedirectCallback on the redirector's handler. The
 * final URL (after any redirects) and the success flag are taken when the task is made, since the
 * response is closed right after it is posted. Kind 2 is the answer to StreamRedirector.redirect.
 */
public final class ResponseTask implements Runnable {
    public final Callback call;
    public final StreamRedirector.RedirectCallback callback;
    public final String requestUri;
    public final String redirectedUri;
    public final boolean successful;
    public final int kind;

    public ResponseTask(Callback call, StreamRedirector.RedirectCallback callback, String requestUri,
                        Response response, int kind) {
        this.call = call;
        this.callback = callback;
        this.requestUri = requestUri;
        this.redirectedUri = response.request().url().toString();
        this.successful = response.isSuccessful();
        this.kind = kind;
    }

    @Override
    public void run() {
        // A successful answer reports the request and the URL it ended at; any other status fails.
        if (successful) {
            callback.onSuccess(requestUri, redirectedUri);
        } else {
            callback.onFailure();
        }
    }
}
