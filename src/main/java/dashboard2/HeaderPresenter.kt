/*
 * Builds and fills dashboard rows for Category2 items in a Leanback list. onCreateViewHolder
 * inflates the row layout, looks up its four child views by hand into a ShimmerRowBinding, and
 * fails fast if any of them is absent. onBindViewHolder then shows the row either as a plain,
 * unfocusable section header (TitledCategory) or as a focusable title row with an optional icon.
 * onUnbindViewHolder clears the title text and the selection. The holder copies the root's focus
 * into the selected state of the root's direct children.
 */
package dashboard2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import androidx.viewbinding.ViewBindings
import databinding.ShimmerRowBinding
import tv.solvinia.mol3.live.DelayedMarqueeTextView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2.NamedCategory
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2.PayloadCategory
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2.TitledCategory

class HeaderPresenter : Presenter() {
    class HeaderViewHolder(val binding: ShimmerRowBinding) : ViewHolder(binding.root) {
        init {
            // Only direct children get isSelected, so state-list styling on those views follows
            // the row's focus, while deeper descendants are left alone.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                binding.root.children.forEach {
                    it.isSelected = hasFocus
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.presenter_dashboard_header, parent, false)

        // missingId is moved forward just before each lookup, so the exception names the first
        // view that was not found; for example, if header is present but icon is absent, it names
        // R.id.icon.
        var missingId = R.id.header
        val header = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.header)
        if (header != null) {
            missingId = R.id.icon
            val icon = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.icon)
            if (icon != null) {
                missingId = R.id.info_container
                val infoContainer =
                    ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.info_container)
                if (infoContainer != null) {
                    missingId = R.id.title
                    val title =
                        ViewBindings.findChildViewById<DelayedMarqueeTextView>(view, R.id.title)
                    if (title != null) {
                        // The cast assumes the layout's root is a FrameLayout; any other root type
                        // fails here with a ClassCastException.
                        val binding = ShimmerRowBinding(
                            view as FrameLayout,
                            header,
                            icon,
                            infoContainer,
                            title
                        )
                        return HeaderViewHolder(binding)
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(missingId))
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Holders or items of any other type are ignored, and the view is left as it was.
        if (viewHolder is HeaderViewHolder
            && item is Category2
        ) {
            val binding = viewHolder.binding
            val resources = viewHolder.view.resources

            when (item) {
                is NamedCategory -> binding.title.text = resources.getString(item.titleResId)
                is PayloadCategory -> binding.title.text = item.payload.category.title
                is TitledCategory -> binding.header.text = when (item.titleResId) {
                    -1 -> item.title
                    else -> resources.getString(item.titleResId)
                }

                else -> Unit
            }

            val isHeader = item is TitledCategory
            // TitledCategory rows are section labels and cannot take focus; Category2 subtypes not
            // listed in the when above are also unfocusable.
            viewHolder.view.isFocusable = item is NamedCategory || item is PayloadCategory
            binding.apply {
                header.isVisible = isHeader
                infoContainer.isVisible = !isHeader

                val iconResId = item.iconResId
                // -1 marks no icon: the view is hidden and setImageResource is skipped, so a
                // previous image stays set but is not seen.
                icon.isVisible = iconResId != -1

                if (iconResId != -1) {
                    icon.setImageResource(iconResId)
                }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder is HeaderViewHolder) {
            viewHolder.binding.apply {
                // Only title is cleared; header keeps its text until a later TitledCategory bind
                // overwrites it, and it is hidden for other rows.
                this.title.text = null

                root.children.forEach {
                    it.isSelected = false
                }
            }
        }
    }
}
