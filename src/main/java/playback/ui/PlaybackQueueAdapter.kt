/*
 * Shows a paged playback queue in a RecyclerView. PagingDataAdapter supplies Playback items and
 * PlaybackQueueDiffCallback decides which rows changed. onCreateViewHolder inflates each row and
 * checks all its child views into a ConnectLayoutBinding, which onBindViewHolder then fills. A
 * row's title, poster and summary lines depend on the item's streamType, and its now-playing
 * marker depends on currentPlaying, which callers set on the adapter. Two items count as the same
 * entry when their streamInfo is equal, in the diff callback, in findPositionsOf and in the
 * now-playing check.
 */
package playback.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import binding.ConnectLayoutBinding
import app.content.ContentType2
import app.ui.dialog.DispatchingClickListener
import app.filter.Playback
import tv.solvinia.mol3.live.DelayedMarqueeTextView
import tv.solvinia.mol3.real3.R
import app.alarm.ui.FocusChangeHandler
import app.util4.AppUtils
import app.util4.IconInfo

class PlaybackQueueAdapter(val onItemClick: (Playback) -> Unit) :
    PagingDataAdapter<Playback, PlaybackQueueAdapter.PlaybackItemViewHolder>(PlaybackQueueAdapter.PlaybackQueueDiffCallback()) {

    /**
     * Compared by streamInfo only at bind time, so a new value affects only rows bound after it is
     * set.
     */
    var currentPlaying: Playback? = null

    /**
     * Returns the indices within snapshot().items, the loaded items, of every entry whose
     * streamInfo equals the argument's: matches at 0 and 5 give [0, 5], and no match gives an
     * empty array.
     */
    fun findPositionsOf(item: Playback): IntArray {
        return snapshot().items.withIndex().filter { it.value.streamInfo == item.streamInfo }
            .map { it.index }
            .toIntArray()
    }

    class PlaybackItemViewHolder(
        val binding: ConnectLayoutBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Set once per holder rather than per bind, so a recycled row keeps the same handler.
            binding.root.onFocusChangeListener = FocusChangeHandler(this, 13)
        }

        companion object {
            val viewType: Int = 0
        }
    }

    /**
     * A row's identity is its stream: equal streamInfo means the same row, and a full equals check
     * then decides whether that row must be rebound.
     */
    class PlaybackQueueDiffCallback : DiffUtil.ItemCallback<Playback>() {
        override fun areContentsTheSame(oldItem: Playback, newItem: Playback): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: Playback, newItem: Playback): Boolean {
            return oldItem.streamInfo == newItem.streamInfo
        }
    }

    override fun onBindViewHolder(holder: PlaybackItemViewHolder, position: Int) {
        // getItem returns null for a placeholder that is not loaded yet, and the row is then left
        // as it was.
        val item = getItem(position) ?: return
        val binding = holder.binding

        // While currentPlaying is null the container's visibility is not changed, so a recycled
        // row keeps its last state; otherwise the container shows only on the row whose streamInfo
        // matches.
        currentPlaying?.let {
            binding.playbackNowPlayingContainer.visibility =
                if (it.streamInfo == item.streamInfo) View.VISIBLE else View.GONE
        }

        val streamType = item.streamInfo.streamType
        // && binds tighter than ||, so EmptyContent2 always counts as an episode, MovieContent
        // only when episodeNumber is not -1, and no other type does.
        val isEpisode = streamType == ContentType2.EmptyContent2 ||
                streamType == ContentType2.MovieContent && item.episodeNumber != -1

        // An episode gets the short episode label, its number and a dot before the name, so
        // episodeNumber 4 and name "Pilot" give the label followed by "4. Pilot".
        binding.playbackTitle.text = if (isEpisode)
            holder.itemView.resources.getString(tv.solvinia.settings.R.string.short_episode) +
                    item.episodeNumber +
                    ". " +
                    item.name
        else
            item.name

        // Catchup items pass no poster uri, only the placeholder; the same drawable serves as
        // error and loading icon, and PosterOverlayInitializer runs when loading starts.
        AppUtils.loadImage(
            imageView = binding.playbackPoster,
            url =
                if (streamType != ContentType2.CatchupContent)
                    item.image.uri
                else
                    "",
            errorIcon = IconInfo(R.drawable.playback_content_list_item_round_corner_bg),
            iconInfo = IconInfo(R.drawable.playback_content_list_item_round_corner_bg),
            onLoadStart = PosterOverlayInitializer
        )

        // Both summary lines are shown and filled only for CatchupContent; other types hide them
        // and clear the text, so a recycled row does not keep an earlier summary.
        binding.playbackDesc.visibility =
            if (streamType == ContentType2.CatchupContent)
                View.VISIBLE
            else
                View.GONE
        binding.playbackDesc.text =
            if (streamType == ContentType2.CatchupContent)
                item.primarySummary
            else
                ""
        binding.playbackDescSub.visibility =
            if (streamType == ContentType2.CatchupContent)
                View.VISIBLE
            else
                View.GONE
        binding.playbackDescSub.text =
            if (streamType == ContentType2.CatchupContent)
                item.secondarySummary
            else
                ""

        // A new listener is built on each bind so that it holds this bind's item.
        binding.root.setOnClickListener(DispatchingClickListener(17, this, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaybackItemViewHolder {
        // Inflated without attaching, since RecyclerView adds the row itself.
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.presenter_playback_media_queue, parent, false)

        // ID of the child view looked up last; reported when it is missing
        var missingId = R.id.playback_card_container
        // missingId moves on before each lookup, so the chain stops with it set to the first
        // absent view; if playback_poster is missing, the message names playback_poster.
        val cardContainer = view.findViewById<RelativeLayout>(R.id.playback_card_container)
        if (cardContainer != null) {
            missingId = R.id.playback_desc
            val desc = view.findViewById<TextView>(R.id.playback_desc)
            if (desc != null) {
                missingId = R.id.playback_desc_sub
                val descSub = view.findViewById<TextView>(R.id.playback_desc_sub)
                if (descSub != null) {
                    missingId = R.id.playback_loading
                    val loading = view.findViewById<ProgressBar>(R.id.playback_loading)
                    if (loading != null) {
                        missingId = R.id.playback_now_playing
                        val nowPlaying = view.findViewById<TextView>(R.id.playback_now_playing)
                        if (nowPlaying != null) {
                            missingId = R.id.playback_now_playing_container
                            val nowPlayingContainer =
                                view.findViewById<LinearLayout>(R.id.playback_now_playing_container)
                            if (nowPlayingContainer != null) {
                                missingId = R.id.playback_poster
                                val poster = view.findViewById<ImageView>(R.id.playback_poster)
                                if (poster != null) {
                                    missingId = R.id.playback_title
                                    val title = view.findViewById<DelayedMarqueeTextView>(R.id.playback_title)
                                    if (title != null) {
                                        missingId = R.id.playback_title_container
                                        val titleContainer =
                                            view.findViewById<FrameLayout>(R.id.playback_title_container)
                                        if (titleContainer != null) {
                                            // Reached only when all nine children exist; the root
                                            // itself must be a CardView, or the cast throws
                                            // ClassCastException.
                                            return PlaybackItemViewHolder(
                                                ConnectLayoutBinding(
                                                    view as CardView,
                                                    cardContainer,
                                                    desc,
                                                    descSub,
                                                    loading,
                                                    nowPlaying,
                                                    nowPlayingContainer,
                                                    poster,
                                                    title,
                                                    titleContainer,
                                                    3
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup falls through to here, and getResourceName turns the ID into its
        // full resource name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
