// Stand-in for FirebaseUI Auth (not served here): the sign-in screen. No account service is reachable from this device, so it answers at once that sign-in failed for want of a network service.
package com.firebase.ui.auth

import android.app.Activity
import android.os.Bundle

class KickoffActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val providers = intent.getStringArrayListExtra(EXTRA_PROVIDERS)
        val response = IdpResponse(
            providers?.firstOrNull(),
            null,
            FirebaseUiException(ErrorCodes.NO_NETWORK, "No sign-in service is reachable"),
        )
        setResult(RESULT_CANCELED, response.toIntent())
        finish()
    }

    companion object {
        const val EXTRA_PROVIDERS = "extra_providers"
    }
}
