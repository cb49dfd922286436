/*
 * Shows one property tile: a title and an image inside a padded container. bind picks one of three
 * looks. Two hide the title and change the container padding. The default one shows a title taken
 * from the item's optionalRank string resource. In every case the image is loaded from item.rank
 * as a drawable resource.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.sports.grid.LeagueFragment
import app.sports2.AlarmItemBinder
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel

class GridItemViewProperty @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AlarmItemBinder {

    val container: View
    val titleView: TextView
    val imageView: ImageView

    init {
        val view =
            LayoutInflater.from(context)
                .inflate(
                    R.layout.sports_horizontal_item_view_property,
                    this
                )
        container = view.findViewById(R.id.sports_horizontal_item_property_container)
        titleView = view.findViewById(R.id.sports_horizontal_item_property_title)
        imageView = view.findViewById(R.id.sports_horizontal_item_property_image)
    }

    override fun bind(item: Any?) {
        // require throws IllegalArgumentException unless item is a SportsViewModel.RankedItem, and
        // smart-casts it after.
        require(item is SportsViewModel.RankedItem)
        when (item) {
            LeagueFragment.PropertyType.FAV -> {
                // The same padding goes on all four sides, so the image sits in an even frame.
                val paddingSize =
                    resources.getDimensionPixelSize(R.dimen.competition_property_container_only_image_padding)
                titleView.visibility = View.GONE
                container.setPadding(
                    paddingSize, paddingSize, paddingSize, paddingSize
                )
            }

            LeagueFragment.PropertyType.YOUTUBE -> {
                val paddingSize =
                    resources.getDimensionPixelSize(R.dimen.competition_property_container_only_image_padding)
                titleView.visibility = View.GONE
                // The image width becomes WRAP_CONTENT, and only the top and bottom padding
                // change, keeping the container's current left and right padding.
                imageView.layoutParams.let { layoutParams ->
                    layoutParams.width = LayoutParams.WRAP_CONTENT
                    imageView.layoutParams = layoutParams
                }
                container.setPadding(
                    container.paddingLeft, paddingSize, container.paddingRight, paddingSize
                )
            }

            else -> {
                titleView.visibility = View.VISIBLE
                // A null optionalRank gives the title null text, which a TextView shows as empty.
                titleView.text = item.optionalRank?.let { resources.getString(it)
                }
            }
        }

        // Runs after every branch, using item.rank as a drawable resource id.
        imageView.setImageResource(item.rank)
    }
}
