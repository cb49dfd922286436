package tv.solvinia.mol3.universalsearch.ui.prepare

import androidx.lifecycle.ViewModel
import app.search.words.WordRepository

/**
 * Holds the WordRepository for the prepare screen.
 */
class UsPrepareViewModel(
    val repository: WordRepository
) : ViewModel() {

    /** Clears every stored word in one dao call. */
    suspend fun deleteAllWords() {
        repository.dao.deleteAll()
    }
}
