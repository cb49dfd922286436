/*
 * Handles submit and cancel from the sign-in dialog on behalf of DravaBexOptionsFragment. onSignIn
 * checks, in order, that a network is connected or connecting, that the user name is valid and
 * that the password is non-empty; it shows one toast for the first check that fails. Only when all
 * three pass does it call the view model's signIn and show a loading dialog. The fragment closes
 * that dialog when the view model reports a state.
 */
package settings

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import app.dialog.LoadingDialogFragment
import app.dialog.SignInDialogFragment
import app.log.logDebug
import tv.solvinia.mol3.real3.R
import java.util.regex.Pattern

class SignInDialogListener(private val dravaBexOptionsFragment: DravaBexOptionsFragment) : SignInDialogFragment.SignInListener {

    override fun onSignIn(id: String, password: String) {
        val connectivityManager = dravaBexOptionsFragment.requireContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo also counts as offline, because only true passes this check.
        if (activeNetworkInfo?.isConnectedOrConnecting != true) {
            DravaBexOptionsFragment.showToast(dravaBexOptionsFragment, R.string.network_error_occurred)
        } else if (!checkId(id)) {
            DravaBexOptionsFragment.showToast(dravaBexOptionsFragment, R.string.invalid_user_name)
        } else if (!checkPassword(password)) {
            DravaBexOptionsFragment.showToast(dravaBexOptionsFragment, R.string.online_subtitle_invalid_password)
        } else {
            val viewModel = dravaBexOptionsFragment.viewModel
            viewModel.signIn(id, password)

            // A loading dialog is created only when none is held, so submitting again before a
            // state arrives does not stack a second one.
            dravaBexOptionsFragment.loadingDialog.run {
                if (dravaBexOptionsFragment.loadingDialog == null) {
                    dravaBexOptionsFragment.loadingDialog = LoadingDialogFragment().also {
                        it.show(dravaBexOptionsFragment.parentFragmentManager, "loadingDialog")
                    }
                }
            }
        }
    }

    /**
     * Only dismisses the dialog; no state in the fragment is reset.
     */
    override fun onCancel(dialog: SignInDialogFragment?) {
        dialog?.dismiss()
    }

    /**
     * Checks in order: non-empty, then 3 to 20 characters, then only ASCII letters, digits,
     * underscore or hyphen. Example: "ab" fails on length, "user.name" passes the length check but
     * fails the pattern, and "user_1" passes.
     */
    private fun checkId(str: String): Boolean {
        if (TextUtils.isEmpty(str)) {
            logDebug("DravaBexOptionsFragment", "userName must not be empty")
            return false
        }
        if (str.length < 3) {
            logDebug("DravaBexOptionsFragment", "userName length < 3")
            return false
        }
        if (str.length > 20) {
            logDebug("DravaBexOptionsFragment", "userName length > 20")
            return false
        }
        if (Pattern.matches("^[a-zA-Z0-9_\\-]*$",  str)) return true
        logDebug("DravaBexOptionsFragment", "userName pattern")
        return false
    }

    /**
     * Any non-empty password passes; no length or character rules apply.
     */
    private fun checkPassword(str: String): Boolean {
        return !TextUtils.isEmpty(str)
    }
}
