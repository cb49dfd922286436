package tv.solvinia.mol3.vod.ui.dravabex.signin

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import tv.solvinia.onlinesubtitles.DravaBex
import app.hilt.SubtitleSourceViewModel
import kotlinx.coroutines.launch
import subtitle2.releaseSubtitle
import subtitle2.signIn as signInCoroutine
import subtitle2.signInInternal

class SignInViewModel(
    savedStateHandle: SavedStateHandle,
    val subtitle: DravaBex
) : SubtitleSourceViewModel(savedStateHandle) {

    sealed class State {
        data class Succeed(val id: String, val password: String) : State()
        data class Failure(val errorCode: Int) : State()
    }

    val state: SharedFlow<State>

    init {
        // The sign-in uses the source values present when the view model is created.
        val loginReason = sourceInfo.loginReason
        val id = sourceInfo.id
        val password = sourceInfo.password
        // signIn runs when the first collector subscribes. WhileSubscribed(0L) cancels it once no
        // collectors remain, and a later subscriber starts a new sign-in.
        state = signInInternal(loginReason, id, password).shareIn(viewModelScope, SharingStarted.WhileSubscribed(0L), 0)
    }

    /** Signs in with the given account; the result arrives through [state]. */
    fun signIn(userId: String, pw: String) {
        viewModelScope.launch { signInCoroutine(userId, pw) }
    }

    /** Releases the subtitle service without blocking the caller. */
    fun releaseSubtitleCoroutine() {
        viewModelScope.launch { releaseSubtitle() }
    }
}
