/*
 * Holds only a log tag constant; no networking code is defined here.
 */
package tv.solvinia.molprovider.util

class NetworkUtils {
    companion object {
        const val TAG = "NetworkUtils"
    }
}
