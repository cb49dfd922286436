package favorite

import tv.solvinia.stream.model.Stream

/** Told when a stream has been removed from the favourites; answers whether it has new episodes. */
interface RecordListener {
    fun onRecordFavorite(stream: Stream)

    /** Whether a season of this favourite stream gained episodes the user has not yet seen. */
    suspend fun isNewlyAdded(stream: Stream): Boolean
}
