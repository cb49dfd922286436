/*
 * Forwards to deleteAll on the DAO of the view model's repository and suspends until that call
 * returns.
 */
package app.prepare

import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareViewModel

internal class DeleteAllWords(private val model: UsPrepareViewModel) {
    suspend fun deleteAll() {
        val repository = model.repository
        repository.dao.deleteAll()
    }
}
