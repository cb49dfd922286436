/*
 * Turns a resume-dialog button choice into a new PlaybackWrapper for the view model. It can also
 * store that choice as a preference, then dismisses the dialog.
 */
package app.vod

import app.prefs.Preferences
import app.resume.ResumeOptions
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class ResumeOptionListener(val f: PlaybackFragment, val s: PlaybackViewModel.PlaybackWrapper):
    ResumeOptions.Listener2 {
    override fun onOptionSelected(button: Int, cb: Boolean) {
        // Button 924 keeps s.startTimeMs in the new wrapper, while 925 builds the wrapper from the
        // playback alone. Any other button throws before a preference is saved or the view model
        // is changed.
        val stateWrapper: PlaybackViewModel.PlaybackWrapper =
            when (button) {
                924 ->
                    PlaybackViewModel.PlaybackWrapper(
                        s.playback,
                        s.startTimeMs,
                    )

                925 ->
                    PlaybackViewModel.PlaybackWrapper(
                        s.playback,
                    )

                else ->
                    throw IllegalArgumentException("this button type not supported $button")
            }

        if (cb) {
            // remember the choice: 0 resumes, 1 starts from the beginning
            val prefValue =
                when (button) {
                    924 ->
                        0
                    925 ->
                        1
                    else ->
                        throw IllegalArgumentException("this button type not supported $button")
                }

            // Only when cb is set: button 924 is stored as 0 and 925 as 1 under the resume
            // preference key.
            Preferences.setIntPref(
                prefValue,
                "pref_settings_player_playback_resume"
            )
        }
        f.apply {
            f.viewModel.onWrapperChanged(stateWrapper)
        }
        f.dismissDialog()
    }

    /**
     * Plain selections are ignored; only onOptionSelected acts.
     */
    override fun onSelected(id: Int) {}

}
