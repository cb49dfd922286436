/*
 * Signs in through subtitle, passing sourceInfo.loginReason as the request code.
 */
package subtitle2

import tv.solvinia.mol3.vod.ui.dravabex.signin.SignInViewModel

suspend fun SignInViewModel.signIn(userId: String, pw: String) {
    this.subtitle.signIn(this.sourceInfo.loginReason, userId, pw)
}
