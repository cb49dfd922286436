/*
 * Turns a Boolean selection flag into the selected state of an action holder's root view.
 */
package app.search.detail

import app.presenters.ActionPresenter

class SelectedStateLambda(private val holder: ActionPresenter.ActionViewHolder) : Function1<Any?, Unit> {
    /**
     * Any non-Boolean value, null included, makes the cast throw.
     */
    override fun invoke(selected: Any?) = (selected as Boolean).let {
        holder.binding.root.run { isSelected = it }
    }
}
