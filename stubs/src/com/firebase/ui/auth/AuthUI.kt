// Stand-in for FirebaseUI Auth (firebase-ui-auth needs firebase-auth, which is not served): builds the sign-in intent. The sign-in screen it opens (KickoffActivity) has no account service to reach.
package com.firebase.ui.auth

import android.content.Intent
import com.google.firebase.FirebaseApp

class AuthUI private constructor(val app: FirebaseApp) {

    fun createSignInIntentBuilder(): SignInIntentBuilder = SignInIntentBuilder(app)

    class SignInIntentBuilder internal constructor(private val app: FirebaseApp) {
        private var providers: List<IdpConfig> = listOf(IdpConfig.EmailBuilder().build())

        fun setAvailableProviders(idpConfigs: List<IdpConfig>): SignInIntentBuilder {
            require(idpConfigs.isNotEmpty()) { "At least one provider is required" }
            providers = ArrayList(idpConfigs)
            return this
        }

        fun build(): Intent = Intent(app.applicationContext, KickoffActivity::class.java)
            .putStringArrayListExtra(KickoffActivity.EXTRA_PROVIDERS, ArrayList(providers.map { it.providerId }))
    }

    /** A sign-in provider offered on the sign-in screen. */
    class IdpConfig private constructor(val providerId: String) {
        class GoogleBuilder {
            fun build(): IdpConfig = IdpConfig(GOOGLE_PROVIDER)
        }

        class EmailBuilder {
            fun build(): IdpConfig = IdpConfig(EMAIL_PROVIDER)
        }

        override fun toString(): String = "IdpConfig{providerId='$providerId'}"
    }

    companion object {
        const val GOOGLE_PROVIDER = "google.com"
        const val EMAIL_PROVIDER = "password"

        @JvmStatic
        fun getInstance(app: FirebaseApp): AuthUI = AuthUI(app)
    }
}
