/*
 * Holds nothing but a logging TAG constant in its companion.
 */
package tv.solvinia.mol3.deeplink

class SchemeLinkActivity {
    companion object {
        const val TAG = "SchemeLinkActivity"
    }
}
