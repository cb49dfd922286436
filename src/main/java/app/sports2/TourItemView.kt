/*
 * Fills a tour card from a SportsViewModel.CompetitionInfo with a localised date range, a composed
 * title, a city image, the city and area names and two info texts. The constructor inflates the
 * layout and keeps its eight child views. bind writes to all of them on each call, except the city
 * image, which it updates only when a URL is present.
 */
package app.sports2

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.transition.ImageLoading
import app.datepattern.DatePattern
import app.mobile.Helpers
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.Locale
import text.TitleText
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.settings.R as SettingsR

class TourItemView(context: Context) : FrameLayout(context), AlarmItemBinder {

    val dateView: TextView
    val tourTitleView: TextView
    val descView: TextView
    val cityImage: ImageView
    val cityView: TextView
    val areaView: TextView
    val infoTitleView: TextView
    val infoDescView: TextView

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.sports_horizontal_item_view_tour, this)
        dateView = layout.findViewById(R.id.tour_date)
        tourTitleView = layout.findViewById(R.id.tour_title)
        descView = layout.findViewById(R.id.tour_desc)
        cityImage = layout.findViewById(R.id.tour_city_image)
        cityView = layout.findViewById(R.id.tour_city)
        areaView = layout.findViewById(R.id.tour_area)
        infoTitleView = layout.findViewById(R.id.tour_info_title)
        infoDescView = layout.findViewById(R.id.tour_info_desc)
    }

    override fun bind(data: Any?) {
        // The data must be a CompetitionInfo. Any other value, null included, makes this cast
        // throw.
        data as SportsViewModel.CompetitionInfo

        // date range formatted from a day/month skeleton in the current locale
        val contextRef: Reference<Context> = WeakReference(context)
        // The skeleton is built from the day and month fields, and DatePattern formats it for
        // mLocale, so the field order follows the locale.
        val skeletonBuilder: StringBuilder = Helpers.concatStrings("dd", "MMM")
        // requireNotNull would throw if the reference were cleared. The view itself holds its
        // context, so get() returns it while bind runs.
        val mLocale: Locale = android.support.v4.media.session.LocaleAndLogHelpers.requireCurrentLocale(
            requireNotNull(contextRef.get()),
            "getInstance().getCurrentLocale(context)"
        )
        val skeleton: String = skeletonBuilder.toString()
        val datePattern = DatePattern(mLocale, skeleton)
        // The start and end are both formatted with the same pattern and joined with " - " before
        // being inserted into the game_day_local_time string.
        dateView.text = resources.getString(
            SettingsR.string.game_day_local_time,
            datePattern.format2(data.startDateTimeMs) + " - " + datePattern.format2(data.endDateTimeMs)
        )
        val grandPrix: String = resources.getString(SettingsR.string.grand_prix)

        // The competition name and the localised grand prix text are combined by
        // TitleText.compose.
        val title = TitleText.compose(data.name, grandPrix)
        tourTitleView.text = title
        // loading city image
        data.areaImg?.let { imgUrl ->
            ImageLoading.loadWithCallbacks(cityImage, imgUrl, null, R.drawable.ic_nation_error, null, null, 24)
        }
        val seasonExtra = data.seasonExtra
        // A missing seasonExtra, city or competition passes null, which leaves the TextView empty.
        cityView.text = seasonExtra?.city?.cityName
        areaView.text = seasonExtra?.competition?.areaName
        infoTitleView.text = data.tourInfoTitle
        infoDescView.text = data.tourInfoDesc
    }
}
