/*
 * Gives the resource ids for a two-button prompt that removes a favorite: an info icon, the
 * removal message and subtitle, cancel as the action label and ok as the hint. The title id is 0.
 */
package app.dialog4

import android.content.Context
import app.dialog3.TwoButtonDialog
import option.OptionItem
import dashboard.content.FavoriteRemoveListener
import tv.solvinia.mol3.real3.R

internal class RemoveFavoriteDialog(context: Context, listener: FavoriteRemoveListener) : OptionItem<TwoButtonDialog>(context, listener) {
    override fun getTitleResId(): Int {
        return 0
    }

    override fun getIconResId(): Int {
        return R.drawable.ic_round_border_info
    }

    override fun getDescriptionResIds(): IntArray {
        return intArrayOf(R.string.remove_favorite_message)
    }

    override fun getActionResId(): Int {
        return R.string.cancel
    }

    override fun getHintResId(): Int {
        return R.string.ok
    }

    override fun getSubtitleResId(): Int {
        return R.string.remove_favorite
    }
}
