/*
 * Binds competition info into GridItemViewCompetitionInfo rows, switching to a golf layout chosen
 * once per adapter by its sports type.
 */
package app.sports.grid

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import app.sports2.BaseItemAdapter
import app.sports2.GridItemViewCompetitionInfo
import tv.solvinia.molprovider.sports.SportsType
import java.util.ArrayList

class SportsGridAdapter(items: ArrayList<*>, private val sportsType: SportsType) : BaseItemAdapter(items) {

    override fun getLayoutRes(): Int {
        return 32
    }

    override fun inflateItemView(context: Context): View {
        return GridItemViewCompetitionInfo(context)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val data = items[position]
        val view = holder.itemView as GridItemViewCompetitionInfo
        view.bind(data)

        // This runs after bind so these settings override whatever bind left; since sportsType
        // never changes, every row of a golf adapter gets them.
        if (sportsType == SportsType.GOLF) {
            val titleView = view.tourTitleView
            val params = titleView.layoutParams as RelativeLayout.LayoutParams
            titleView.maxLines = 2
            // Height in pixels, leaving room for two title lines.
            params.height = 90
            titleView.layoutParams = params

            view.descView.visibility = View.GONE
            view.areaView.visibility = View.VISIBLE
        }

        holder.item = data
    }
}
