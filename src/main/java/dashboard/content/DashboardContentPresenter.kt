/*
 * Shows Stream items as leanback grid cards. onCreateViewHolder inflates the vertical card into a
 * ViewHolder that carries the long-press callback. onBindViewHolder hands each stream to the
 * onItemClick callback, and onUnbindViewHolder resets the card for reuse. The ViewHolder's suspend
 * bind fills in the card and must run inside a coroutine.
 */
package dashboard.content

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import app.filter.StreamNewlyAddedJob
import app.util4.AppUtils
import app.util4.IconInfo
import app.util4.RoundRectOutlineProvider
import app.util4.loadImage
import binding.PresenterVerticalBinding
import focus.FocusFader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import streamsearch.StreamFavoriteKeyListener
import tv.solvinia.settings.R
import tv.solvinia.stream.model.Stream
import vod.grid.GridItemPresenterBase
import java.util.Locale

class DashboardContentPresenter(
    private val onItemClick: (ViewHolder, Stream) -> Unit,
    val onLongPress: (ViewHolder, Stream, Int) -> Boolean,
) : GridItemPresenterBase() {
    /**
     * This method sets no views itself: a Stream item goes to onItemClick with its holder, and a
     * non-Stream item or a holder of another type is skipped.
     */
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        when (viewHolder) {
            is ViewHolder -> {
                val stream = item as? Stream ?: return
                onItemClick(viewHolder, stream)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val binding = PresenterVerticalBinding.inflate(LayoutInflater.from(parent.context), parent)

        return ViewHolder(binding, onLongPress)
    }

    /**
     * Undoes what bind set, including the key listener and the three overlays, so a recycled card
     * keeps nothing from its previous stream.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        when (viewHolder) {
            is ViewHolder -> {
                viewHolder.binding.primaryTitle.text = null
                viewHolder.binding.secondaryTitle.text = null
                AppUtils.clearImage(viewHolder.binding.image)
                viewHolder.binding.rootCardView.setOnKeyListener(null)
                viewHolder.binding.infoContainer.isVisible = false
                viewHolder.binding.primaryNotification.isVisible = false
                viewHolder.binding.secondaryNotification.isVisible = false
                viewHolder.pendingState = null
            }
        }
    }

    class ViewHolder(
        val binding: PresenterVerticalBinding,
        val onLongPress: (vh: ViewHolder, stream: Stream, keyCode: Int) -> Boolean,
    ) : Presenter.ViewHolder(binding.cardView) {
        private val focusFader: FocusFader = FocusFader.create(binding.cardView.context)

        /**
         * Set back to null on unbind, so a reused holder keeps no value from its last stream.
         */
        var pendingState: Pair<Int, Boolean>? = null

        /**
         * Both badges start hidden until bind decides them per stream, and the shadow outline is
         * set once per holder.
         */
        init {
            binding.primaryNotification.text = binding.primaryNotification.context.getString(R.string.new_non_translate)
            binding.primaryNotification.isVisible = false
            binding.secondaryNotification.setImageResource(tv.solvinia.mol3.real3.R.drawable.ic_vod_favorite)
            binding.secondaryNotification.isVisible = false
            binding.shadowFrame.outlineProvider = RoundRectOutlineProvider()
        }

        suspend fun bind(
            stream: Stream,
            dimDraw: Boolean,
        ) {
            binding.rootCardView.setOnKeyListener(StreamFavoriteKeyListener(this, stream, 1))
            binding.primaryTitle.text = stream.streamName

            var resolution = stream.referer ?: ""
            // Blank text and placeholders yield no resolution; the lower-case compare makes "N/A"
            // and "NULL" match too.
            if (TextUtils.isEmpty(resolution) || PLACEHOLDERS.contains(resolution.lowercase(Locale.getDefault()))) {
                resolution = ""
            } else {
                // 처음 나오는 연속된 숫자 4자리만 남긴다.
                val buffer = StringBuffer()
                // Digits build up in the buffer and any other character empties it, and the first
                // four-digit run replaces the text, so "1920x1080" gives "1920". With no such run
                // the loop ends with no change, so "720p" stays "720p".
                for (index in 0 until resolution.length) {
                    val ch = resolution[index]
                    if (ch in '0'..'9') {
                        buffer.append(ch)
                    } else {
                        buffer.setLength(0)
                    }
                    if (buffer.length == 4) {
                        resolution = buffer.toString()
                        break
                    }
                }
            }

            var encoding = stream.userAgent ?: ""
            if (TextUtils.isEmpty(encoding) || PLACEHOLDERS.contains(encoding.lowercase(Locale.getDefault()))) {
                encoding = ""
            }

            // The comma is added only when both parts are present, so "1920" and "abc" give "1920,
            // abc", while two empty parts give an empty subtitle.
            binding.secondaryTitle.text =
                buildString {
                    if (resolution.isNotEmpty()) {
                        append(resolution)
                    }
                    if (resolution.isNotEmpty() && encoding.isNotEmpty()) {
                        append(", ")
                    }
                    if (encoding.isNotEmpty()) {
                        append(encoding)
                    }
                }

            // The info container fades in once the poster loads and fades out over 300 ms if
            // loading fails.
            binding.image.loadImage(
                stream.content?.poster,
                roundCorner = false,
                placeHolderPocket = IconInfo(),
                callback = { AppUtils.fadeIn(binding.infoContainer) },
                error = { AppUtils.fadeOut(binding.infoContainer, 300L) },
            )

            // Dimmed cards give the fader zero alpha and others full alpha before it attaches to
            // this view.
            focusFader.setAlpha(if (dimDraw) 0f else 1f)
            focusFader.attach(view)

            // The newly-added check runs on Dispatchers.Default, so the views above are already
            // set while bind is suspended here.
            binding.primaryNotification.isVisible =
                withContext(Dispatchers.Default) { StreamNewlyAddedJob(stream).isNewlyAdded() }

            // A null favourite state counts as not favourite.
            setSecondaryNotificationVisible(stream.isFavorite() == true)
        }

        fun setSecondaryNotificationVisible(visible: Boolean) {
            binding.secondaryNotification.isVisible = visible
        }
    }

    companion object {
        private val PLACEHOLDERS = arrayOf("null", "n/a")
    }
}
