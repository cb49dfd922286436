/*
 * Displays one tournament result row: the constructor inflates the result layout and looks up five
 * text cells, and bind fills them from a TourResultItem. Title, purse, points and winner are
 * copied as given. The date is formatted on each bind, with a pattern built from month and day
 * parts and the locale looked up from the view's context.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.support.v4.media.session.LocaleAndLogHelpers
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.datepattern.DatePattern
import app.sports2.AlarmItemBinder
import java.lang.ref.WeakReference
import java.util.Locale
import app.mobile.Helpers
import app.sports.tour.TourResultModels
import tv.solvinia.mol3.real3.R

class GridItemViewGolfResult : FrameLayout, AlarmItemBinder {
    val tourTitle: TextView
    val tourDate: TextView
    val tourPurse: TextView
    val fedexPts: TextView
    val tourWinner: TextView

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_golf_result, this)
        tourTitle = view.findViewById(R.id.tour_title)
        tourDate = view.findViewById(R.id.tour_date)
        tourPurse = view.findViewById(R.id.tour_purse)
        fedexPts = view.findViewById(R.id.tour_fedex_pts)
        tourWinner = view.findViewById(R.id.tour_winner)
        view.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun bind(item: Any?) {
        val data = item as TourResultModels.TourResultItem
        tourTitle.text = data.title
        // The context is reached through a weak reference and then required to be non-null, so
        // binding throws if the reference has been cleared.
        val contextRef = WeakReference(context)
        val pattern = Helpers.concatStrings("MMM", "dd")
        val locale: Locale = LocaleAndLogHelpers.requireCurrentLocale(requireNotNull(contextRef.get()), "getInstance().getCurrentLocale(context)")
        // A new formatter is built from the current locale on every bind, so a locale change shows
        // on the next bind.
        tourDate.text = DatePattern(locale, pattern.toString()).format2(data.date)
        tourPurse.text = data.purse
        fedexPts.text = data.fedexPts
        tourWinner.text = data.winner
    }
}
