package app.mapper

import android.view.View

/**
 * Steps from a view to its parent view; null at the top of the view tree.
 */
class TeamCompetition private constructor() : (View) -> View? {
    override fun invoke(view: View): View? = view.parent as? View

    companion object {
        @JvmField
        val INSTANCE = TeamCompetition()
    }
}
