/*
 * Runs as a coroutine body that asks the detail whether it is a favorite and binds the answer to
 * an action view holder. create copies the captured detail, holder and action into a fresh
 * instance for each start, and invoke starts that copy. invokeSuspend is a two-step state machine:
 * step 0 calls isFavorite and may suspend, and step 1 picks up the value on resume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.dashboard.detail

import app.presenters.ActionPresenter
import app.util2.CommonUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import tv.solvinia.stream.model.Detail

// Loads the favorite state of the detail and binds it to the action presenter.
class LoadSucceedSuspendLambda(
    val detail: Detail,
    val presenter: ActionPresenter.ActionViewHolder,
    val action: ActionPresenter.Action,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {
    @JvmField
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return LoadSucceedSuspendLambda(
            detail,
            presenter,
            action,
            completion as Continuation<Any?>
        )
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? {
        return (create(scope, completion) as LoadSucceedSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        var value = result.value
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                CommonUtils.throwOnFailure(value)
                label = 1
                // Calls isFavorite with this object as the continuation. label is already 1, so if
                // the call suspends, the resume enters the branch that only checks for failure and
                // then binds.
                value = detail::isFavorite.startCoroutineUninterceptedOrReturn(this)
                if (value === suspended) {
                    return suspended
                }
            }
            1 -> CommonUtils.throwOnFailure(value)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // The result must be a Boolean; any other type throws ClassCastException.
        presenter.bind(action, value as Boolean)
        return Unit
    }
}
