package tv.solvinia.mol3.vod.ui.dravabex.signin

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import tv.solvinia.onlinesubtitles.DravaBex
import app.hilt.SubtitleSourceViewModel

class SignInViewModel(
    savedStateHandle: SavedStateHandle,
    val dravaBex: DravaBex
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
        state = flow {
            val errorCode = dravaBex.signIn(loginReason, id, password)
            // An error code of 0 means success. Any other value is passed through unchanged.
            if (errorCode == 0) {
                emit(State.Succeed(id, password))
            } else {
                emit(State.Failure(errorCode))
            }
        }.shareIn(viewModelScope, SharingStarted.WhileSubscribed(0L), 0)
    }
}
