/*
 * Maps each detail-screen row to its presenter by the row's Long id. Six ids go to
 * PaddedHeaderRowPresenter instances that differ only in spacing. One goes to an attribution
 * presenter and one to a shimmer placeholder. getPresenter and getPresenters return the same field
 * instances, so both must list any presenter added later.
 */
package app.dashboard.detail

import android.content.res.Resources
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.Row
import app.presenters.AttributionPresenter
import app.presenters.PaddedHeaderRowPresenter
import app.presenters.ShimmerPresenter
import tv.solvinia.mol3.real3.R

/**
 * Picks a presenter by the Long key read from each row. Only Row items with one of the listed
 * keys are accepted.
 */
class DetailPresenterSelector(resources: Resources) : PresenterSelector() {
    /**
     * The action row gets horizontal spacing between items, plus bottom padding only, since the
     * top value in the pair is 0.
     */
    val actionRowPresenter =
        PaddedHeaderRowPresenter(
            resources,
            horizontalSpacing = resources.getDimensionPixelSize(R.dimen.detail_action_horizontal_spacing),
            verticalPaddings = Pair(
                0,
                resources.getDimensionPixelSize(R.dimen.stream_detail_action_row_bottom_padding)
            ),
        )

    /**
     * The history row keeps default horizontal spacing and, like the action row, has bottom
     * padding only.
     */
    val historyRowPresenter =
        PaddedHeaderRowPresenter(
            resources,
            verticalPaddings = Pair(
                0,
                resources.getDimensionPixelSize(R.dimen.stream_detail_history_row_bottom_padding)
            ),
        )

    /**
     * The overview, cast, related and extras rows use the default padding and spacing.
     */
    val overviewPresenter =
        PaddedHeaderRowPresenter(resources)

    val castPresenter =
        PaddedHeaderRowPresenter(resources)

    val relatedPresenter =
        PaddedHeaderRowPresenter(resources)

    val extrasPresenter =
        PaddedHeaderRowPresenter(resources)

    val headerPresenter = AttributionPresenter()
    val emptyPresenter = ShimmerPresenter()

    /**
     * Any item that is not a Row, or a Row whose id is not listed here, throws
     * IllegalArgumentException. Every row put in the adapter must therefore carry one of these
     * ids.
     */
    override fun getPresenter(item: Any?): Presenter = when (item) {
        is Row -> {
            when (item.id) {
                923L -> actionRowPresenter
                924L -> historyRowPresenter
                925L -> overviewPresenter
                926L -> castPresenter
                927L -> relatedPresenter
                928L -> extrasPresenter
                1923L -> headerPresenter
                1924L -> emptyPresenter
                else -> throw IllegalArgumentException("")
            }
        }
        else -> throw IllegalArgumentException("")
    }

    /**
     * Returns the same eight instances that getPresenter picks from, so the adapter sees every
     * presenter it may be asked to use.
     */
    override fun getPresenters(): Array<Presenter> {
        return arrayOf(
            actionRowPresenter,
            historyRowPresenter,
            overviewPresenter,
            castPresenter,
            relatedPresenter,
            extrasPresenter,
            headerPresenter,
            emptyPresenter
        )
    }
}
