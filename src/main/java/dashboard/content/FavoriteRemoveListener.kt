/*
 * Handles a choice in an option dialog for one stream: on the remove button it clears the stream's
 * favorite flag and then syncs the favorite channel that matches the stream's content type, all in
 * a coroutine on the fragment's lifecycle scope.
 */
package dashboard.content

import androidx.lifecycle.lifecycleScope
import app.content.ContentType2
import option.OptionItem
import app.quavebex.TvSeriesFavoriteChannel
import app.quavebex.VodFavoriteChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream

internal class FavoriteRemoveListener(
    val fragment: DashboardContentFragment,
    val stream: Stream
) : OptionItem.OptionSelectedListener {
    override fun onSelected(positionId: Int) {
        // 924 is the id of the dialog's remove button
        if (positionId == 924) {
            // The coroutine runs on Dispatchers.Default, so the record and sync calls stay off the
            // main thread, and it is cancelled with the fragment's lifecycle.
            fragment.lifecycleScope.launch(Dispatchers.Default) {
                this@FavoriteRemoveListener.stream.recordFavorite(false)
                val identifier = this@FavoriteRemoveListener.stream.identifier

                // Only MovieContent and EmptyContent2 have a channel to sync; for any other type
                // only the favorite flag is cleared.
                when (identifier.contentType()) {
                    is ContentType2.MovieContent -> {
                        VodFavoriteChannel.sync(null)
                    }

                    is ContentType2.EmptyContent2 -> {
                        TvSeriesFavoriteChannel.sync(null)
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }
}
