/*
 * Presents stream search results in a leanback result row as a vertical card with a text block
 * underneath. createContentViewHolder builds the card binding and the secondary text layout into a
 * vertical LinearLayout, and bindContent passes holder and stream to the supplied bindListener.
 * The holder's suspend bind fills the title, subtitle, poster, newly-added badge and favourite
 * badge. A StreamFavoriteKeyListener attached on each bind sends long presses to the supplied
 * longPressListener and tracks them in lastLongPress, which releaseContentViewHolder clears along
 * with the other per-item views.
 */
package streamsearch

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.leanback.widget.Presenter
import androidx.viewbinding.ViewBindings
import app.alarm.ui.FocusChangeHandler
import app.filter.StreamNewlyAddedJob
import app.mapper.ItemHolder
import app.util4.IconInfo
import app.util4.RoundRectOutlineProvider
import app.util4.clearImage
import app.util4.fadeIn
import app.util4.fadeOut
import app.util4.loadImage
import binding.PresenterVerticalBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import search.result.ResultPresenter
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Stream
import ui.model.HorizontalColumnPayload
import ui.model.VerticalRowPayload
import java.util.Locale

class StreamModulePresenter(
    private val bindListener: (vh: StreamModuleViewHolder, stream: Stream) -> Unit,
    private val longPressListener: (vh: StreamModuleViewHolder, stream: Stream, keyCode: Int) -> Boolean,
) : ResultPresenter() {

    class StreamModuleViewHolder(
        val rootLayout: LinearLayout,
        val binding: PresenterVerticalBinding,
        val secondaryBinding: ItemHolder,
        val onLongPress: (vh: StreamModuleViewHolder, stream: Stream, keyCode: Int) -> Boolean
    ) : Presenter.ViewHolder(rootLayout) {
        /**
         * Key code and handled flag of the last long press, written and cleared by
         * StreamFavoriteKeyListener; null means no key-up is waiting to be suppressed.
         */
        var lastLongPress: Pair<Int, Boolean>? = null

        init {
            rootLayout.apply {
                orientation = LinearLayout.VERTICAL

                binding.cardView.let {
                    // Lets the card take the root layout's pressed and focused state, since the
                    // focus and key listeners sit on the root rather than on the card.
                    it.isDuplicateParentStateEnabled = true
                    addView(it)
                }

                addView(secondaryBinding.primary as View)

                onFocusChangeListener = FocusChangeHandler(this@StreamModuleViewHolder, 11)
            }

            // Both badges start hidden; bind shows or hides them for each stream.
            binding.primaryNotification.apply {
                text = context.getString(tv.solvinia.settings.R.string.new_non_translate)
                visibility = View.GONE
            }

            binding.secondaryNotification.apply {
                setImageResource(R.drawable.ic_vod_favorite)
                visibility = View.GONE
            }

            binding.shadowFrame.outlineProvider = RoundRectOutlineProvider()
        }

        /**
         * Must run in a coroutine: the newly-added check runs on Dispatchers.Default, and the
         * badge updates happen only after it resumes, so the title and poster appear first.
         * Rebinding replaces the key listener so that long presses act on this stream.
         */
        suspend fun bind(stream: Stream) {
            rootLayout.setOnKeyListener(StreamFavoriteKeyListener(this, stream, 0))

            binding.primaryTitle.text = stream.streamName
            binding.secondaryTitle.text = buildSubtitle(stream)

            // The info container fades in when placeholders are applied and fades out with
            // fadeOut(300) when the load callback runs.
            binding.image.loadImage(
                url = stream.content?.poster,
                placeHolderPocket = IconInfo(),
                applyPlaceholders = {
                    binding.infoContainer.fadeIn()
                },
                callback = {
                    binding.infoContainer.fadeOut(300)
                }
            )

            val isNewlyAdded = withContext(Dispatchers.Default) {
                StreamNewlyAddedJob(stream).isNewlyAdded()
            }
            binding.primaryNotification.visibility = if (isNewlyAdded) {
                View.VISIBLE
            } else {
                View.GONE
            }

            val isFavorite = stream.isFavorite() == true
            binding.secondaryNotification.visibility = if (isFavorite) {
                View.VISIBLE
            } else {
                View.GONE
            }

            (secondaryBinding.tertiary as TextView).visibility =
                if (TextUtils.isEmpty(stream.streamName)) View.GONE else View.VISIBLE
            (secondaryBinding.tertiary as TextView).text = stream.streamName

            (secondaryBinding.secondary as TextView).visibility =
                if (TextUtils.isEmpty(buildSubtitle(stream))) View.GONE else View.VISIBLE
            (secondaryBinding.secondary as TextView).text = buildSubtitle(stream)
        }

        /**
         * Joins a cleaned referer and userAgent with ", ", dropping either one when it is empty or
         * matches invalidTexts ignoring case (default locale). For example, referer "Released
         * 2019-05" and userAgent "HD" give "2019, HD", while referer "N/A" and userAgent "HD" give
         * "HD".
         */
        private fun buildSubtitle(stream: Stream): String {
            var epgText = stream.referer.orEmpty()
            if (epgText.isNotEmpty()) {
                if (epgText.lowercase(Locale.getDefault()) in invalidTexts) {
                    epgText = ""
                } else {
                    // Keep the first run of four ASCII digits, if there is one
                    var buffer = StringBuffer()
                    for (c in epgText) {
                        // A non-digit resets the run, so "12-345" has no four-digit run and the
                        // referer is kept whole, while "123456" yields "1234".
                        if (c in '0'..'9') buffer.append(c) else buffer = StringBuffer()
                        if (buffer.length == 4) {
                            epgText = buffer.toString()
                            break
                        }
                    }
                }
            }

            var channelSystemText = stream.userAgent.orEmpty()
            if (channelSystemText.isNotEmpty()) {
                if (channelSystemText.lowercase(Locale.getDefault()) in invalidTexts) {
                    channelSystemText = ""
                }
            }
            val text = StringBuilder()

            if (epgText.isNotEmpty()) {
                text.append(epgText)
            }

            if (epgText.isNotEmpty() && channelSystemText.isNotEmpty()) {
                text.append(", ")
            }

            if (channelSystemText.isNotEmpty()) {
                text.append(channelSystemText)
            }
            return text.toString()
        }
    }

    /**
     * Returns silently if the holder or the payload has another type; the binding itself is left
     * to the supplied bindListener.
     */
    override fun bindContent(
        holder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload<*>,
        columnPayload: HorizontalColumnPayload,
    ) {
        val viewHolder = holder as? StreamModuleViewHolder ?: return
        val stream = columnPayload.payload as? Stream ?: return
        bindListener(viewHolder, stream)
    }

    override fun createContentViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val layout = LinearLayout(parent.context)
        val binding = PresenterVerticalBinding.inflate(LayoutInflater.from(layout.context), layout)

        // Secondary text block shown below the card
        val view = LayoutInflater.from(layout.context)
            .inflate(R.layout.presenter_stream_search_result_secondary, layout, false)
        // Records which lookup failed so that the exception names it: description is checked
        // first, then title.
        var missingId = R.id.stream_search_result_description
        val description = ViewBindings.findChildViewById<TextView>(view, R.id.stream_search_result_description)
        if (description != null) {
            missingId = R.id.stream_search_result_title
            val title = ViewBindings.findChildViewById<TextView>(view, R.id.stream_search_result_title)
            if (title != null) {
                val secondary = ItemHolder(view as LinearLayoutCompat, 18, description, title)
                return StreamModuleViewHolder(layout, binding, secondary, longPressListener)
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun releaseContentViewHolder(holder: Presenter.ViewHolder) {
        val viewHolder = holder as? StreamModuleViewHolder ?: return

        viewHolder.binding.apply {
            primaryTitle.text = null
            secondaryTitle.text = null
            image.clearImage()
            viewHolder.rootLayout.setOnKeyListener(null)
            infoContainer.visibility = View.GONE
        }

        // Clearing this stops a stale handled long press from swallowing the first key-up after
        // the holder is reused.
        viewHolder.lastLongPress = null
    }

    companion object {
        /**
         * Entries are compared with lowercased text, so they must stay lowercase.
         */
        private val invalidTexts: Array<String> = arrayOf("null", "n/a")
    }
}
