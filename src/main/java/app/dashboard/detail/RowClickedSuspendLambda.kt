/*
 * Runs as a coroutine when a detail row action is clicked and chooses what to do by the action's
 * subclass. All-episodes and restart actions build a directions object for the fragment's nav
 * controller when one is found. Quality, watch and continue actions delegate to suspending
 * handlers on the fragment. Favorite actions call toggleFavorite with a selection callback. Step 0
 * dispatches and may suspend; step 1 resumes and finishes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.dashboard.detail

import androidx.leanback.widget.v0_2
import app.dashboard.directions.DashboardToEpisodesDirections
import dashboard.DashboardToPlaybackDirections
import dashboard.DashboardToQualityDirections
import app.presenters.ActionPresenter
import app.util4.AppUtils
import app.util2.CommonUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.h0_2
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowFragment

// Dispatches a clicked detail action to navigation, playback or the favorite toggle.
class RowClickedSuspendLambda(
    val fragment: DashboardDetailRowFragment,
    val presenter: v0_2.a_2,
    val action: Any?,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {
    @JvmField
    var label = 0

    /**
     * Each start gets a new instance holding the same fragment, holder and action, so each run
     * keeps its own label.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return RowClickedSuspendLambda(
            fragment,
            presenter,
            action,
            completion as Continuation<Any?>
        ) as Continuation<Unit>
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? {
        return (create(scope, completion) as RowClickedSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val value = result.value
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                CommonUtils.throwOnFailure(value)
                // The holder cast throws ClassCastException if the presenter is not an
                // ActionViewHolder. A null action matches no branch and ends with Unit.
                val holder = presenter as ActionPresenter.ActionViewHolder
                val clickedAction = action as ActionPresenter.Action?
                label = 1
                val outcome: Any?
                if (clickedAction is ActionPresenter.Action.AllEpisodesAction) {
                    val navController = AppUtils.findNavController(fragment)
                    if (navController != null) {
                        navController.m(DashboardToEpisodesDirections(clickedAction.detail))
                    }
                    outcome = Unit
                } else if (clickedAction is ActionPresenter.Action.ChooseQualityAction) {
                    // Only these three handler calls can return COROUTINE_SUSPENDED; every other
                    // branch finishes at once with Unit.
                    outcome = fragment.handleChooseQualityAction(clickedAction, this)
                } else if (clickedAction is ActionPresenter.Action.WatchAction) {
                    outcome = fragment.handleWatchAction(clickedAction, this)
                } else if (clickedAction is ActionPresenter.Action.ContinueAction) {
                    outcome = fragment.handleContinueAction(clickedAction, this)
                } else {
                    if (clickedAction is ActionPresenter.Action.RestartAction) {
                        val restartIntent1 = clickedAction
                        val restartIntent: e1.v_2
                        // Watch and episode restarts build playback directions from the stream
                        // key's value and the detail, while both quality restarts build quality
                        // directions from the detail.
                        if (restartIntent1 is ActionPresenter.Action.RestartAction.WatchRestart ||
                            restartIntent1 is ActionPresenter.Action.RestartAction.EpisodeRestart
                        ) {
                            val vodId = restartIntent1.detail.stream.key()
                            restartIntent = DashboardToPlaybackDirections(
                                vodId.value, restartIntent1.detail,
                                null, false
                            )
                        } else {
                            if (restartIntent1 !is ActionPresenter.Action.RestartAction.QualityRestart &&
                                restartIntent1 !is ActionPresenter.Action.RestartAction.QualityEpisodeRestart
                            ) {
                                // A restart subtype outside these four throws
                                // NoWhenBranchMatchedException.
                                throw NoWhenBranchMatchedException()
                            }

                            restartIntent = DashboardToQualityDirections(
                                restartIntent1.detail,
                                null, false
                            )
                        }

                        // If no nav controller is found, the restart directions are dropped.
                        val navController = AppUtils.findNavController(fragment)
                        if (navController != null) {
                            navController.m(restartIntent)
                        }
                    } else if (clickedAction is ActionPresenter.Action.Favorite) {
                        // The callback sets the holder root's selected state to whatever Boolean
                        // the toggle passes it.
                        AppUtils.toggleFavorite(
                            h0_2.f(fragment), clickedAction.detail,
                            SetSelectedLambda(holder)
                        )
                    }
                    outcome = Unit
                }
                if (outcome === suspended) {
                    return suspended
                }
            }
            // On resume only a failure is rethrown; the handler's success value is ignored and the
            // body returns Unit.
            1 -> CommonUtils.throwOnFailure(value)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        return Unit
    }
}
