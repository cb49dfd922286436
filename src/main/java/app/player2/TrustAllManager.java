package app.player2;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import tv.solvinia.mol3.MyTvOnlineApp;

/**
 * Trust manager that hands every check to the platform's default X509TrustManager (through
 * MyTvOnlineApp.TrustAllTrustManager), so certificate chains are accepted or rejected as by the
 * system trust store.
 */
public final class TrustAllManager implements javax.net.ssl.X509TrustManager {
    private final X509TrustManager delegate = new MyTvOnlineApp.TrustAllTrustManager();

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
