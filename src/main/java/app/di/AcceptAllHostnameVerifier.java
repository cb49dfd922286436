/*
 * Delegates each host-name check to the platform's default HttpsURLConnection verifier, which is
 * read once when the class loads and then reused for every call.
 */
package app.di;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AcceptAllHostnameVerifier implements HostnameVerifier {
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public final boolean verify(String str, SSLSession sSLSession) {
        return PLATFORM_VERIFIER.verify(str, sSLSession);
    }
}
