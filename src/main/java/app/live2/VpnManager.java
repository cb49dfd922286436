/*
 * Tracks VPN networks through the platform ConnectivityManager. The constructor registers a
 * callback for a widened network request, the callback logs whether each newly available network
 * is a VPN, and hasVpnNetwork answers on demand by scanning all networks.
 */
package app.live2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import app.util.AppHelpers;

public final class VpnManager {

    /* NetworkRequest */
    public static final NetworkRequest vpnRequest = new NetworkRequest.Builder()
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
            .build();

    public final ConnectivityManager connectivityManager;
    public final VpnNetworkCallback networkCallback = new VpnNetworkCallback();

    /* VpnNetworkCallback */
    public final class VpnNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public final void onAvailable(final Network network) {
            boolean isVpn = false;
            if (network != null) {
                // getNetworkInfo can return null for a network the platform no longer knows, which
                // counts as not a VPN.
                final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                isVpn = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_VPN;
            }
            if (isVpn) {

            }
            AppHelpers.logDebug("VpnManager", "onAvailable - isVpn: " + isVpn);
        }

        @Override
        public final void onLost(final Network network) {

        }
    }

    public VpnManager(Context context) {
        connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registering in the constructor means onAvailable can fire right away for matching
        // networks that are already connected.
        connectivityManager.registerNetworkCallback(vpnRequest, networkCallback);
    }



    public boolean hasVpnNetwork() {
        final Network[] networks = connectivityManager.getAllNetworks();
        for (final Network network : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            // A VPN that exists but is not both available and connected is skipped; with no such
            // network the result is false.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                if (networkInfo.isAvailable() && networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }
}
