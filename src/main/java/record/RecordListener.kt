package record

import app.quavebex.TvSeriesFavoriteChannel
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

/**
 * For Xtream series: a favourite change on a series or one of its streams refreshes the
 * favourite-series preview row.
 */
class RecordListener : favorite.RecordListener, favorite.FavoriteListener {
    override fun onRecordFavorite(stream: Stream) {
        TvSeriesFavoriteChannel.sync(null)
    }

    override fun onFavoriteRecorded(detail: Detail) {
        TvSeriesFavoriteChannel.sync(null)
    }
}
