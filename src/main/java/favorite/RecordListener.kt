package favorite

import tv.solvinia.stream.model.Stream

/** Told when a stream has been removed from the favourites. */
interface RecordListener {
    fun onRecordFavorite(stream: Stream)
}
