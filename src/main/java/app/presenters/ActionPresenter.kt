/*
 * Builds the action buttons of a detail-overview row for a Leanback presenter, and defines every
 * action that can appear there. onCreateViewHolder inflates one layout, looks up its four child
 * views and wraps them in a ShimmerRowBinding held by an ActionViewHolder. onBindViewHolder does
 * not fill the views itself; it hands the holder and the Action to the onActionClick callback.
 * ActionViewHolder.bind is the method that copies an Action's icon, label and notification flag
 * into the views. The sealed Action hierarchy fixes each action's label string and icon from a
 * Context at construction, so each concrete action carries ready-to-show display data alongside
 * its Detail payload.
 */
package app.presenters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterViews
import app.tasks.ResourceCompat
import app.util4.AppUtils
import app.util4.IconInfo
import bindings.ShimmerRowBinding
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Detail
import views.ViewLookup

/**
 * onActionClick is invoked from onBindViewHolder, once per bind of a matching holder and item, and
 * receives both.
 */
class ActionPresenter(
    val onActionClick: ((ActionViewHolder, Action) -> Unit)
) : Presenter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
    ): Presenter.ViewHolder {
        // The view is inflated without a parent, and its root must be a FrameLayout because the
        // binding below casts it to one.
        val view =
            PresenterViews.inflate(parent, R.layout.presenter_detail_overview_action, null, false)
        // Id of the first child that could not be found, reported below
        var missingId = R.id.detail_overview_action_container
        val container =
            ViewLookup.findChildById(R.id.detail_overview_action_container, view) as ConstraintLayout?
        if (container != null) {
            // Each lookup sits inside the previous success, and missingId is moved forward just
            // before each lookup, so when the chain stops it names the child that came back null.
            // For example, if the container and icon are found but the label is null, missingId
            // holds the label id and the exception reports that resource name.
            missingId = R.id.detail_overview_action_icon
            val icon =
                ViewLookup.findChildById(R.id.detail_overview_action_icon, view) as AppCompatImageView?
            if (icon != null) {
                missingId = R.id.detail_overview_action_label
                val label =
                    ViewLookup.findChildById(R.id.detail_overview_action_label, view) as TextView?
                if (label != null) {
                    missingId = R.id.detail_overview_action_notification
                    val notification =
                        ViewLookup.findChildById(R.id.detail_overview_action_notification, view)
                    if (notification != null) {
                        // This is reached only when all four lookups succeeded, so the binding
                        // never receives a null child.
                        val binding =
                            ShimmerRowBinding(view as FrameLayout, container, icon, label, notification, 8)
                        return ActionViewHolder(binding)
                    }
                }
            }
        }
        // This is reached only after some lookup returned null. getResourceName turns the stored
        // id into a readable name for the message.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onBindViewHolder(
        viewHolder: Presenter.ViewHolder,
        item: Any?,
    ) {
        // Holders or items of any other type are ignored. No view is changed here; the callback
        // gets the holder and the action.
        if (viewHolder is ActionViewHolder && item is Action) {
            onActionClick(viewHolder, item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder is ActionViewHolder) {
            // This clears the image and text so a recycled holder stops showing and holding the
            // previous action's drawable. Visibility, selection and the notification view stay as
            // they are until bind sets them again.
            viewHolder.binding.apply {
                (icon as AppCompatImageView).setImageDrawable(null)
                (label as TextView).text = null
            }
        }
    }

    /**
     * This is the base of every action. The label and icon are fixed when the action is built, and
     * isNotificationEnabled defaults to false. Subclasses redeclare payload, icon or
     * isNotificationEnabled as overriding properties.
     */
    sealed class Action(
        open val payload: Detail,
        val label: String,
        open val icon: IconInfo,
        open val isNotificationEnabled: Boolean = false,
    ) {

        /**
         * Most subclasses use this constructor. It always passes false for isNotificationEnabled
         * and an empty label by default, so only a family that calls the primary constructor can
         * enable the notification.
         */
        constructor(
            id: Long,
            payload: Detail,
            label: String = "",
            icon: IconInfo = IconInfo(),
        ) : this(payload, label, icon, false)

        /** The detail this action is for (payload). */
        val detail: Detail get() = payload

        /**
         * The label is always the watch string. The icon comes from the subclass: either the
         * themed play drawable or an external badge.
         */
        sealed class WatchAction(
            context: Context,
            override val payload: Detail,
            final override val icon: IconInfo,
        ) : Action(
            924L,
            payload,
            context.getString(R.string.watch),
            icon
        ) {
            data class DefaultWatch(
                val context: Context,
                override val payload: Detail,
            ) : WatchAction(
                context,
                payload,
                IconInfo(
                    ResourceCompat.DrawableLoader.getDrawable(
                        context.resources, R.drawable.ic_new_play_white, context.theme
                    )
                )
            )

            /**
             * A null badge goes straight into IconInfo, so bind then decides from resId alone
             * whether the icon is shown.
             */
            data class ExternalWatch(
                val context: Context,
                override val payload: Detail,
                val badge: Drawable?,
            ) : WatchAction(
                context,
                payload,
                IconInfo(badge)
            )
        }

        /**
         * All four subclasses share the continue label and the play icon. They differ only by
         * type, so code that receives them can tell them apart with type checks while they look
         * the same on screen.
         */
        sealed class ContinueAction(
            context: Context,
            override val payload: Detail,
        ) : Action(
            924L,
            payload,
            context.getString(R.string.continue_),
            IconInfo(
                ResourceCompat.DrawableLoader.getDrawable(
                    context.resources, R.drawable.ic_new_play_white, context.theme
                )
            )
        ) {
            data class WatchContinue(
                val context: Context,
                override val payload: Detail,
            ) : ContinueAction(
                context,
                payload
            )

            data class EpisodeContinue(
                val context: Context,
                override val payload: Detail,
            ) : ContinueAction(
                context,
                payload
            )

            data class QualityContinue(
                val context: Context,
                override val payload: Detail,
            ) : ContinueAction(
                context,
                payload
            )

            data class QualityEpisodeContinue(
                val context: Context,
                override val payload: Detail,
            ) : ContinueAction(
                context,
                payload
            )
        }

        /**
         * This follows the same pattern as ContinueAction, with the restart label and the refresh
         * drawable.
         */
        sealed class RestartAction(
            context: Context,
            override val payload: Detail,
        ) : Action(
            924L,
            payload,
            context.getString(R.string.restart),
            IconInfo(
                ResourceCompat.DrawableLoader.getDrawable(
                    context.resources, R.drawable.selectable_ic_refresh, context.theme
                )
            )
        ) {
            data class WatchRestart(
                val context: Context,
                override val payload: Detail,
            ) : RestartAction(
                context,
                payload
            )

            data class EpisodeRestart(
                val context: Context,
                override val payload: Detail,
            ) : RestartAction(
                context,
                payload
            )

            data class QualityRestart(
                val context: Context,
                override val payload: Detail,
            ) : RestartAction(
                context,
                payload
            )

            data class QualityEpisodeRestart(
                val context: Context,
                override val payload: Detail,
            ) : RestartAction(
                context,
                payload
            )
        }

        /**
         * This is the only family that passes its flag to the primary constructor.
         * DefaultAllEpisodes can therefore show the notification view, while ExternalAllEpisodes
         * always passes false.
         */
        sealed class AllEpisodesAction(
            context: Context,
            payload: Detail,
            final override val icon: IconInfo,
            override val isNotificationEnabled: Boolean,
        ) : Action(
            payload,
            context.getString(R.string.all_episodes),
            icon,
            isNotificationEnabled
        ) {
            data class DefaultAllEpisodes(
                val context: Context,
                override val payload: Detail,
                override val isNotificationEnabled: Boolean,
            ) : AllEpisodesAction(
                context,
                payload,
                IconInfo(
                    ResourceCompat.DrawableLoader.getDrawable(
                        context.resources, R.drawable.selector_ic_tv_series, context.theme
                    )
                ),
                isNotificationEnabled
            )

            data class ExternalAllEpisodes(
                val context: Context,
                override val payload: Detail,
                val badge: Drawable?,
            ) : AllEpisodesAction(
                context,
                payload,
                IconInfo(badge),
                false
            )
        }

        /**
         * It shares the watch label with WatchAction, so the two look alike on screen and only
         * their type separates them.
         */
        sealed class ChooseQualityAction(
            context: Context,
            override val payload: Detail,
            final override val icon: IconInfo,
        ) : Action(
            926L,
            payload,
            context.getString(R.string.watch),
            icon
        ) {
            data class DefaultChooseQuality(
                val context: Context,
                override val payload: Detail,
            ) : ChooseQualityAction(
                context,
                payload,
                IconInfo(
                    ResourceCompat.DrawableLoader.getDrawable(
                        context.resources, R.drawable.ic_new_play_white, context.theme
                    )
                )
            )

            data class ExternalChooseQuality(
                val context: Context,
                override val payload: Detail,
                val badge: Drawable?,
            ) : ChooseQualityAction(
                context,
                payload,
                IconInfo(badge)
            )
        }

        /**
         * No label is given, so the secondary constructor's empty default applies and bind hides
         * the label view, leaving an icon-only button.
         */
        data class Favorite(
            val context: Context,
            override val payload: Detail,
        ) : Action(
            927L,
            payload,
            icon = IconInfo(
                ResourceCompat.DrawableLoader.getDrawable(
                    context.resources, R.drawable.selector_ic_star_with_selected, context.theme
                )
            ),
        )
    }

    /**
     * bind casts the binding's icon, label and notification views back to their concrete types
     * before using them.
     */
    class ActionViewHolder(val binding: ShimmerRowBinding) : Presenter.ViewHolder(binding.root) {

        fun bind(action: Action, selected: Boolean) {
            // An icon counts as present when resId is not -1 or a drawable exists. For example,
            // resId -1 with a null drawable gives false.
            val isIconVisible = action.icon.run {
                resId != -1 || drawable != null
            }

            // The row shows as selected only when it has an icon, so an action without an icon
            // stays unselected even when selected is true.
            binding.root.isSelected = isIconVisible && selected

            (binding.icon as AppCompatImageView).apply {
                isVisible = isIconVisible
                // resId takes precedence when both sources are set. With neither set, the image is
                // cleared so a reused view shows nothing left over.
                when {
                    action.icon.resId != -1 -> setImageResource(action.icon.resId)
                    action.icon.drawable != null -> setImageDrawable(action.icon.drawable)
                    else -> setImageDrawable(null)
                }
            }

            (binding.label as TextView).apply {
                // An empty label, as on Favorite, hides the TextView; the text is still assigned.
                val hasLabel = action.label?.isNotEmpty() == true
                isVisible = hasLabel
                text = action.label
            }

            (binding.notification as View).apply {
                // This runs on every bind, so the notification view fades in, or fades out with
                // 300L passed to fadeOut, each time an action is rebound, even when its flag has
                // not changed.
                if (action.isNotificationEnabled) AppUtils.fadeIn(this) else AppUtils.fadeOut(this, 300L)
            }
        }
    }
}
