package tv.solvinia.mol3.universalsearch.ui.prepare

import androidx.lifecycle.ViewModel
import app.search.words.WordRepository

/**
 * Holds the WordRepository for the prepare screen and adds no members.
 */
class UsPrepareViewModel(
    val repository: WordRepository
) : ViewModel()
