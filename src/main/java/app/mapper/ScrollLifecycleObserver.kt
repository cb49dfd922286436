package app.mapper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import tv.solvinia.mol3.rec.view.RecordingsDescriptionView

/**
 * Pauses the description's auto-scroll while its activity is paused and restarts it on resume
 * when marquee is on. [kind] is the variant the owner asked for; 3 is the recordings
 * description, the only one there is.
 */
class ScrollLifecycleObserver(
    private val view: RecordingsDescriptionView,
    val kind: Int,
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        if (view.getMarquee()) {
            view.startMarquee()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        view.stopMarquee()
    }
}
