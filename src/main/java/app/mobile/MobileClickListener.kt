/*
 * Click handler for MobileActivity whose behaviour is picked by an integer action code given at
 * construction. Code 2 starts Firebase UI sign-in; codes 0, 1 and every other code act as a back
 * press.
 */
package app.mobile

import android.view.View
import com.firebase.ui.auth.AuthUI
import com.google.firebase.FirebaseApp
import tv.solvinia.mol3.mobile.MobileActivity

class MobileClickListener(val activity: MobileActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                activity.onBackPressed()
            }
            2 -> {
                // The loading bar is shown before the null check, so if accountLauncher is null it
                // stays visible and nothing is launched.
                activity.loadingBar.visibility = View.VISIBLE
                val launcher = activity.accountLauncher
                if (launcher != null) {
                    val firebaseAuth = AuthUI.getInstance(FirebaseApp.getInstance())
                    val builder = firebaseAuth.createSignInIntentBuilder()
                    // Google is the only sign-in provider offered.
                    val providers = listOf(AuthUI.IdpConfig.GoogleBuilder().build())
                    builder.setAvailableProviders(providers)
                    launcher.launch(builder.build())
                }
            }
            else -> {
                activity.onBackPressed()
            }
        }
    }
}
