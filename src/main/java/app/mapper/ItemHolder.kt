/*
 * Wraps three untyped slots whose meaning is set by the integer tag: tag 0 holds an intent's data
 * URI, action and type, tag 5 a text input with its messages, tag 6 a log tag with a queue, and
 * tags 10 and 17 inflated view bindings, while update treats primary as frame values. Methods cast
 * primary, secondary or tertiary directly without checking tag, so calling one on a holder built
 * for another purpose throws ClassCastException. The companion inflates layouts, finds each
 * required child and fails fast with the missing resource's name.
 */
package app.mapper

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.textfield.TextInputLayout
import binding.DetailTextBinding
import viewbinding.ShimmerRowBinding
import views.ViewLookup
import state.CachedItems
import app.util.LogTag
import frames.FrameValues
import logging.LogSink
import java.util.Queue
import tv.solvinia.mol3.live.DelayedMarqueeTextView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.core.ExpandableTextView

/**
 * Multi-purpose holder whose meaning depends on [tag]: view bindings, a deep-link request,
 * a log sink, text input validation or frame values.
 */
open class ItemHolder(val primary: Any?, var tag: Int, var secondary: Any?, var tertiary: Any?) : LogSink {
    /**
     * Tag 6: secondary keeps the tag's label and tertiary holds the queue that enqueueEntry
     * appends to.
     */
    constructor(logTag: LogTag, queue: Queue<*>) : this(logTag, 6, logTag.label, queue)

    /**
     * Tag 0: the data URI, action and MIME type are the three parts toString prints, and any of
     * them may be null.
     */
    constructor(intent: Intent) : this(intent.data, 0, intent.action, intent.type)

    /**
     * Tag 5: secondary starts as an empty string and tertiary as null, so validate skips its
     * empty-input branch until tertiary is given a message.
     */
    constructor(input: TextInputLayout) : this(input, 5, "", null)

    /**
     * Both LogSink callbacks ignore their arguments and only add an entry, so the message and
     * exception are not stored anywhere.
     */
    final override fun onError(message: String?, e: Throwable?) {
        enqueueEntry()
    }

    /**
     * Same path as onError: the message text is dropped.
     */
    final override fun onMessage(message: String?) {
        enqueueEntry()
    }

    /** Adds an entry owned by the log tag to the queue; the time and thread name are read but not kept. */
    fun enqueueEntry() {
        val entry = CachedItems()
        System.currentTimeMillis()
        // Throws ClassCastException unless primary is a LogTag, as it is with the tag 6
        // constructor.
        entry.owner = primary as LogTag
        entry.items = null
        Thread.currentThread().name
        (tertiary as Queue<Any?>).add(entry)
    }

    /**
     * Every branch casts primary, so this works only for holders built with a ConstraintLayout as
     * primary, such as those returned by inflateOverview and inflateSearch.
     */
    val root: ConstraintLayout
        get() {
            val kind = tag
            val root = primary
            return when (kind) {
                8, 9, 10, 11, 12, 14, 15 -> root as ConstraintLayout
                else -> root as ConstraintLayout
            }
        }

    /**
     * The default result is whatever sits in tertiary; an override can compute its result from the
     * frame values that update has just set.
     */
    open fun getResult(values: FrameValues<*>): Any? {
        return tertiary
    }

    /**
     * Writes all seven parameters into the FrameValues held in primary, then passes that same
     * object to getResult, so an override sees the current frame rather than the previous one.
     */
    fun update(
        startFrame: Float,
        endFrame: Float,
        startValue: Any?,
        endValue: Any?,
        linearProgress: Float,
        interpolatedProgress: Float,
        overallProgress: Float
    ): Any? {
        val values = primary as FrameValues<Any?>
        values.set(startFrame, endFrame, startValue, endValue, linearProgress, interpolatedProgress, overallProgress)
        return getResult(values)
    }

    fun validate(value: CharSequence?): Boolean {
        val tertiary = tertiary as String?
        val input = primary as TextInputLayout
        // A null or empty value with a required message in tertiary shows that message and returns
        // false before isValid runs; for example, with tertiary "Required" and value "", the error
        // becomes "Required".
        if (tertiary != null && (value == null || value.length == 0)) {
            input.error = tertiary
            return false
        } else if (isValid(value)) {
            // A valid value resets the error to an empty string.
            input.error = ""
            return true
        } else {
            // Otherwise the invalid-input message in secondary is shown; with the tag 5
            // constructor that is an empty string unless it is reassigned.
            input.error = secondary as String?
            return false
        }
    }

    final override fun toString(): String {
        if (tag != 0) return super.toString()
        val sb = StringBuilder("NavDeepLinkRequest{")
        val uri = primary as Uri?
        if (uri != null) {
            sb.append(" uri=")
            sb.append(uri.toString())
        }
        if (secondary as String? != null) {
            sb.append(" action=")
            sb.append(secondary as String?)
        }
        if (tertiary as String? != null) {
            sb.append(" mimetype=")
            sb.append(tertiary as String?)
        }
        sb.append(" }")
        return sb.toString()
    }

    companion object {
        /**
         * Reports the resource entry name instead of the numeric ID, so a layout mismatch is
         * readable; getResourceName itself throws if resources do not know the ID.
         */
        private fun missing(view: View, id: Int): NullPointerException {
            val resourceName = view.resources.getResourceName(id)
            return NullPointerException("Missing required view with ID: $resourceName")
        }

        @JvmStatic
        fun inflateOverview(inflater: LayoutInflater, group: ViewGroup?): ItemHolder {
            // With attachToRoot false, group only supplies layout params, and the caller must add
            // the returned view itself.
            val view = inflater.inflate(R.layout.fragment_dashboard_overview, group, false)
            // Each child is searched inside its own container, so every ID must exist under that
            // container and not merely somewhere in the layout.
            val descriptionContainer = ViewLookup.findChildView(R.id.dashboard_overview_description_container, view)
                ?: throw missing(view, R.id.dashboard_overview_description_container)
            val age = ViewLookup.findChildView(R.id.age, descriptionContainer) as AppCompatTextView?
                ?: throw missing(descriptionContainer, R.id.age)
            val dateAdded = ViewLookup.findChildView(R.id.date_added, descriptionContainer) as AppCompatTextView?
                ?: throw missing(descriptionContainer, R.id.date_added)
            val description = ViewLookup.findChildView(R.id.description, descriptionContainer) as ExpandableTextView?
                ?: throw missing(descriptionContainer, R.id.description)
            val divider = ViewLookup.findChildView(R.id.divider_between_release_date_to_genre, descriptionContainer) as AppCompatImageView?
                ?: throw missing(descriptionContainer, R.id.divider_between_release_date_to_genre)
            val fourthlyInfoContainer = ViewLookup.findChildView(R.id.fourthly_info_container, descriptionContainer) as LinearLayoutCompat?
                ?: throw missing(descriptionContainer, R.id.fourthly_info_container)
            val genre = ViewLookup.findChildView(R.id.genre, descriptionContainer) as AppCompatTextView?
                ?: throw missing(descriptionContainer, R.id.genre)
            val payloadDescriptionFrame = ViewLookup.findChildView(R.id.payload_description_frame, descriptionContainer) as ConstraintLayout?
                ?: throw missing(descriptionContainer, R.id.payload_description_frame)
            val ratingImdb = ViewLookup.findChildView(R.id.rating_imdb, descriptionContainer) as AppCompatTextView?
                ?: throw missing(descriptionContainer, R.id.rating_imdb)
            val ratingTmdb = ViewLookup.findChildView(R.id.rating_tmdb, descriptionContainer) as AppCompatTextView?
                ?: throw missing(descriptionContainer, R.id.rating_tmdb)
            val releaseDate = ViewLookup.findChildView(R.id.release_date, descriptionContainer) as AppCompatTextView?
                ?: throw missing(descriptionContainer, R.id.release_date)
            val runtime = ViewLookup.findChildView(R.id.runtime, descriptionContainer) as AppCompatTextView?
                ?: throw missing(descriptionContainer, R.id.runtime)
            val secondaryInfoContainer = ViewLookup.findChildView(R.id.secondary_info_container, descriptionContainer) as LinearLayoutCompat?
                ?: throw missing(descriptionContainer, R.id.secondary_info_container)
            val shimmerDescriptionFrame = ViewLookup.findChildView(R.id.shimmer_description_frame, descriptionContainer) as ShimmerFrameLayout?
                ?: throw missing(descriptionContainer, R.id.shimmer_description_frame)
            val thirdlyInfoContainer = ViewLookup.findChildView(R.id.thirdly_info_container, descriptionContainer) as LinearLayoutCompat?
                ?: throw missing(descriptionContainer, R.id.thirdly_info_container)
            val descriptionRoot = descriptionContainer as FrameLayout
            // Groups the description views found above into one binding.
            val detailBinding = DetailTextBinding(
                age, dateAdded, description, divider, genre, payloadDescriptionFrame,
                ratingImdb, ratingTmdb, releaseDate, runtime, shimmerDescriptionFrame
            )
            val titleContainer = ViewLookup.findChildView(R.id.dashboard_overview_title_container, view)
                ?: throw missing(view, R.id.dashboard_overview_title_container)
            val logoTitle = ViewLookup.findChildView(R.id.logo_title, titleContainer) as AppCompatImageView?
                ?: throw missing(titleContainer, R.id.logo_title)
            val payloadTitleFrame = ViewLookup.findChildView(R.id.payload_title_frame, titleContainer) as FrameLayout?
                ?: throw missing(titleContainer, R.id.payload_title_frame)
            val shimmerTitleFrame = ViewLookup.findChildView(R.id.shimmer_title_frame, titleContainer) as ShimmerFrameLayout?
                ?: throw missing(titleContainer, R.id.shimmer_title_frame)
            val textTitle = ViewLookup.findChildView(R.id.text_title, titleContainer) as DelayedMarqueeTextView?
                ?: throw missing(titleContainer, R.id.text_title)
            val titleRoot = titleContainer as ConstraintLayout
            // The title binding keeps the title container as its root, alongside the four title
            // views.
            val titleBinding = ShimmerRowBinding(titleRoot, logoTitle, payloadTitleFrame, shimmerTitleFrame, textTitle, 5)
            val root = view as ConstraintLayout
            // Tag 10 holder: primary is the layout root, secondary the description binding and
            // tertiary the title binding.
            return ItemHolder(root, 10, detailBinding, titleBinding)
        }

        @JvmStatic
        fun inflateSearch(inflater: LayoutInflater, group: ViewGroup?): ItemHolder {
            val view = inflater.inflate(R.layout.presenter_search_prepare, group, false)
            val iconImageView = ViewLookup.findChildView(R.id.icon_image_view, view) as AppCompatImageView?
                ?: throw missing(view, R.id.icon_image_view)
            val wordTextView = ViewLookup.findChildView(R.id.word_text_view, view) as AppCompatTextView?
                ?: throw missing(view, R.id.word_text_view)
            // Tag 17 holder: primary is the layout root, secondary the icon and tertiary the word
            // text view.
            return ItemHolder(view as ConstraintLayout?, 17, iconImageView, wordTextView)
        }
    }

    /** Meant to be overridden by holders that validate text input. */
    open fun isValid(value: CharSequence?): Boolean {
        // validate reaches this for any value that is non-empty or has no required message, so a
        // holder used for validation has to override it.
        throw NullPointerException()
    }

}
