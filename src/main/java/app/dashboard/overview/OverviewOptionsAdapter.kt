/*
 * Adapter that renders dashboard options as FoldButton rows. On each bind it replaces the click
 * listener, sets the icon and builds the title from the option's kind. A search option uses its
 * title resource, a filter option joins its active filter names, and a sort option uses its label.
 * uiOptions is a public var that the adapter never watches, so callers that replace it must notify
 * the adapter themselves.
 */
package app.dashboard.overview

import android.view.ViewGroup
import androidx.leanback.widget.PresenterViews
import androidx.recyclerview.widget.RecyclerView
import app.content.ContentType2
import app.filter.FilterOption
import app.filter.FilterOption.KeyedOption.FilterPayload
import app.ui.dialog.DispatchingClickListener
import app.viewbinding.PresenterDashboardOverviewOptionBinding
import tv.solvinia.mol3.common.view.FoldButton
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Option

/**
 * streamType and onOptionClicked are not used by the adapter directly. They are handed to every
 * holder that onCreateViewHolder makes.
 */
class OverviewOptionsAdapter(
    private val streamType: ContentType2,
    var uiOptions: List<Option>,
    private val onOptionClicked: (ContentType2, Option) -> Unit
) : RecyclerView.Adapter<OverviewOptionsAdapter.OptionViewHolder>() {

    class OptionViewHolder(
        val streamType: ContentType2,
        val binding: PresenterDashboardOverviewOptionBinding,
        val onOptionClicked: (ContentType2, Option) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            /**
             * getItemViewType is not overridden, so RecyclerView's default of 0 applies and every
             * row shares this single type.
             */
            const val viewType = 0
        }
    }

    override fun getItemCount() = uiOptions.size

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val uiOption = uiOptions[position]
        // Holders are recycled, so the listener is set again on each bind so that it carries the
        // option now at this position.
        holder.itemView.setOnClickListener(
            DispatchingClickListener(
                caseIndex = 16,
                target = holder,
                arg = uiOption
            )
        )

        with(holder.binding.buttonOption) {
            iconRes = uiOption.iconResId

            when (uiOption) {
                is Option.SearchOption -> {
                    titleRes = uiOption.titleResId
                }

                is Option.FilterOption -> {
                    val res = holder.binding.root.resources
                    val filter = StringBuilder()

                    with(uiOption) {
                        // List order fixes the joined order. For example, genre "Drama", a
                        // wildcard year, a DEFAULT letter and hd "HD" give "Drama, HD".
                        val filterList = listOf(genre, year, letter, hd)

                        for (filterPayload in filterList) {
                            if (filterPayload != FilterPayload.DEFAULT && !filterPayload.isWildcard) {
                                if (filter.isNotEmpty()) {
                                    filter.append(", ")
                                }

                                filter.append(filterPayload.filterName)
                            }
                        }

                        // When every payload is DEFAULT or a wildcard, the option's own title
                        // resource is shown instead.
                        if (filter.isEmpty()) {
                            filter.append(res.getString(uiOption.titleResId))
                        }
                    }

                    title = filter.toString()
                }

                is Option.SortOption -> {
                    val res = holder.binding.root.resources
                    val sort = StringBuilder()
                    val sortOption = uiOption.sort

                    // NoSortOption leaves the builder empty, so the button title becomes an empty
                    // string.
                    if (sortOption != FilterOption.SortOption.NoSortOption) {
                        val label = sortOption.label
                        // A count of -1 marks a text-only label held in buffer. A label with neither a resource
                        // nor text yields an empty title.
                        val labelString = when {
                            label.count != -1 -> res.getString(label.count)

                            (label.buffer as? String).orEmpty().isNotEmpty() -> label.buffer as String
                            else -> ""
                        }

                        if (labelString.isNotEmpty()) {
                            sort.append(labelString)
                        }
                    }

                    title = sort.toString()
                }
            }
        } // with(holder.binding.buttonOption)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        // A null inflation result throws here rather than failing later on.
        val view = PresenterViews.inflate(parent, R.layout.presenter_dashboard_overview_option, parent, false)
            ?: throw NullPointerException("rootView")
        // The layout's root must itself be a FoldButton, or the cast throws ClassCastException.
        val button = view as FoldButton
        // The same button serves as both the binding root and the option button that
        // onBindViewHolder writes to.
        val binding = PresenterDashboardOverviewOptionBinding(button, button, 11)

        // The viewType argument is ignored because all rows are built the same way.
        return OptionViewHolder(streamType, binding, onOptionClicked)
    }
}
