/*
 * Callback that sets an action view holder's root view as selected or not from a Boolean; a null
 * value throws NullPointerException through the not-null assertion.
 */
package app.dashboard.detail

import kotlin.jvm.internal.Lambda
import app.presenters.ActionPresenter

class SetSelectedLambda(val presenter: ActionPresenter.ActionViewHolder) : Lambda<Unit>(1),
    Function1<Boolean?, Unit> {
    fun invoke(selected: Boolean) {
        presenter.binding.root.isSelected = selected
    }

    override fun invoke(value: Boolean?) {
        invoke(value!!)
    }
}
