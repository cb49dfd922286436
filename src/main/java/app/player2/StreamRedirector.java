/*
 * Resolves a stream URI to its final address by sending one request with redirects followed and
 * reporting the outcome to a RedirectCallback. redirect builds a TLS-enabled OkHttp client, checks
 * the text with checkUri, rewrites the port with normalizeUri and enqueues the call. Network
 * results arrive on an OkHttp worker thread and are posted to the shared handler field, which must
 * be set before redirect is called. A handler that is null when a result arrives counts as a
 * released redirector, and that result is dropped.
 */
package app.player2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.download.OkHttpDownloader;
import app.screen.Logger2;
import task.ResponseTask;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public final class StreamRedirector {
    public final TrustManager[] trustManagers;
    public final AcceptAllHostnameVerifier worker;
    /**
     * The constructor leaves this null and it is assigned from outside. redirect fails at once
     * while it is null. The asynchronous callbacks read it again, so clearing it discards results
     * still in flight.
     */
    public RedirectHandler handler;

    /**
     * onFailure runs in one of two places: on the caller's thread for the checks made inside
     * redirect, or posted to the handler's thread for network errors. It carries no cause; the
     * cause is only logged.
     */
    public interface RedirectCallback {
        void onSuccess(String originalUri, String rediractedUri);

        void onFailure();
    }

    /**
     * A plain Handler bound to the given Looper; redirect posts its asynchronous outcomes through
     * it, so they run on that Looper's thread.
     */
    public static final class RedirectHandler extends Handler {
        public RedirectHandler(Looper looper) {
            super(looper);
        }
    }

    public StreamRedirector() {
        worker = new AcceptAllHostnameVerifier(0);
        trustManagers = new TrustManager[]{new TrustAllManager()};
    }

    /**
     * Each precondition failure calls callback.onFailure synchronously and returns: no handler, no
     * client, no scheme, or a URL OkHttp rejects. Network outcomes come back later through the
     * handler. A new SSL context and client are built on every call.
     */
    public final void redirect(String originalUri, RedirectCallback callback) {
        OkHttpClient httpClient = null;
        try {
            // Install the platform's default trust manager
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store, so the
            // trust managers used below are the system ones.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] defaultTrustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, defaultTrustManagers, null);

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            final HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            // At level NONE the interceptor writes nothing, even though it is attached to the
            // client.
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient client = OkHttpDownloader.ClientFactory.createHttpsClient(logInterceptor, 120000L, 120000L, null);
            // newBuilder copies the factory client's settings, so the overrides below affect only
            // this client.
            OkHttpClient.Builder builder = client.newBuilder();
            // With redirects followed, the Response given to onResponse belongs to the last hop,
            // and its request carries the redirect target.
            builder.followRedirects(true);
            builder.followSslRedirects(true);
            builder.addInterceptor(logInterceptor);
            // sslSocketFactory needs the matching X509TrustManager; the cast relies on the
            // factory's first trust manager being an X509TrustManager.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) defaultTrustManagers[0]);
            httpClient = builder.build();
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            e.printStackTrace();
        }

        if (handler == null) {
            Logger2.logInfo("SourceRedirector", "validate failed. SourceValidator initialize not yet");
            callback.onFailure();
            return;
        }

        if (httpClient == null) {
            Logger2.logInfo("SourceRedirector", "validate failed. cause by ssl client build failed");
            callback.onFailure();
            return;
        }

        // checkUri rejects text without a leading scheme and colon, such as "path/only", before
        // any parsing.
        if(!checkUri(originalUri))
        {
            Logger2.logInfo("SourceRedirector",
                    "validate failed. no colon was found: " + originalUri);
            callback.onFailure();
            return;
        }

        String preparedUri = normalizeUri(originalUri);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.header("User-Agent", "Lavf/56.41.101");

        // OkHttp's Request.Builder.url throws IllegalArgumentException for text that is not a
        // valid http or https URL. For example, an "rtmp:" address passes checkUri but fails here.
        try {
            requestBuilder.url(preparedUri);

        } catch (IllegalArgumentException e) {
            Logger2.logInfo("SourceRedirector", "validate failed. " + e.getMessage() + " preparedUri: " + preparedUri);
            callback.onFailure();
            return;
        }

        Request request = requestBuilder.build();
        Call call = httpClient.newCall(request);
        // enqueue returns at once; later exactly one of the two callbacks below runs on an OkHttp
        // worker thread.
        call.enqueue(
                new Callback() {

                    @Override
                    public final void onFailure(Call call, IOException e) {
                        Logger2.logInfo("SourceRedirector", "onFailure: " + call + " e: " + e);
                        // The field is read again here because it may have been cleared while the
                        // request was in flight.
                        final Handler handler = StreamRedirector.this.handler;
                        final boolean alreadyReleased = handler == null;
                        if (alreadyReleased) {
                            Logger2.logInfo(
                                    "SourceRedirector",
                                    "redirect failed. but redirector already released");
                            return;
                        }
                        // Posting moves onFailure onto the handler's Looper thread.
                        handler.post(callback::onFailure);

                    }

                    @Override
                    public final void onResponse(Call call, Response response) {
                        Logger2.logInfo("SourceRedirector",
                                "onResponse requestUri:" + preparedUri
                                        + " response: " + response);
                        final Handler handler = StreamRedirector.this.handler;
                        final boolean alreadyReleased = handler == null;

                        if (alreadyReleased) {
                            Logger2.logInfo(
                                    "SourceRedirector",
                                    "redirect success. but redirector already released");
                            // Closing releases the connection even though the result is dropped.
                            response.close();
                            return;
                        }


                        // The success path goes to ResponseTask, posted to the handler's Looper
                        // with the normalized URI and the caller's callback. The response is then
                        // closed in this branch too.
                        handler.post(new ResponseTask(this, callback, preparedUri, response, 2));
                        response.close();
                    }
                });
    }

    public static String normalizeUri(String originalUri) {
        String preparedUri = originalUri;
        if (TextUtils.isEmpty(preparedUri)) {
            return preparedUri;
        }

        Uri uri = Uri.parse(originalUri);
        String encodedAuthority = uri.getEncodedAuthority();
        if (TextUtils.isEmpty(encodedAuthority)) {
            return uri.toString();
        }

        // Searching from the last '@' skips any colon inside user info. With no '@', lastIndexOf
        // gives -1, and indexOf treats that as the start of the string.
        int userInfoPort = encodedAuthority.indexOf(':', encodedAuthority.lastIndexOf('@'));
        if (userInfoPort == -1) {
            return uri.toString();
        }

        String port = uri.getEncodedAuthority().substring(userInfoPort + 1);
        String decodedPort = Uri.decode(port);
        // split drops trailing empty strings. A port made only of colons therefore yields an empty
        // array and takes the early return below.
        String[] split = decodedPort.split(":");
        if (split.length < 1) {
            return uri.toString();
        }

        // Keep only the part of the port before any further colon
        return preparedUri.replace(decodedPort, split[0]);

    }

    static boolean checkUri(String uriText) {
        if (TextUtils.isEmpty(uriText)) {
            return false;
        }

        // Skip leading whitespace
        int ix = 0;
        int n = uriText.length();
        while (ix < n) {
            char c = uriText.charAt(ix);
            if (c != ' ' && c != '\t' && c != '\n' && c != '\r' && c != '\f') {
                break;
            }
            ix++;
        }

        // Skip trailing whitespace
        while (n > ix) {
            char c = uriText.charAt(n - 1);

            if (c != ' ' && c != '\t' && c != '\n' && c != '\r' && c != '\f') {
                break;
            }
            n--;
        }

        int scheme_end = -1;
        // Determine if the string contains a scheme
        for (int i = ix; i < n; i++) {
            char c = uriText.charAt(i);
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                continue;
            }
            if (c >= '0' && c <= '9' || c == '+' || c == '-' || c == '.') {
                if (i == ix) {
                    return false;
                }
                continue;
            }
            if (c == ':') {
                if (i == ix) {
                    return false;
                }
                scheme_end = i;
            }
            // Argument is not a complete URI
            break;
        }

        return scheme_end != -1;
    }
}
