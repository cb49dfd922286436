/*
 * Releases the view model's subtitle object from inside a coroutine.
 */
package subtitle2

import tv.solvinia.mol3.vod.ui.dravabex.signin.SignInViewModel

suspend fun SignInViewModel.releaseSubtitle() {
    this.subtitle.release()
}
