/*
 * Returns a new RecordingHeadPresenter for every item, whatever its type.
 */
package app.recordings

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import recording2.RecordingHeadPresenter

class RecordingsPresenter : PresenterSelector() {

    override fun getPresenter(o: Any): Presenter {
        return RecordingHeadPresenter()
    }
}
