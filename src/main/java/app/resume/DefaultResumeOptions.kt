/*
 * Fills the resume option with fixed resources: a bookmark icon, "resume" as subtitle and hint,
 * "start over" as the action, one description line, and a use-by-default checkbox label.
 */
package app.resume

import android.content.Context
import app.vod.ResumeOptionListener
import tv.solvinia.mol3.real3.R

class DefaultResumeOptions(
    context: Context,
    listener: ResumeOptionListener
) : ResumeOptions(
    context = context,
    listener = listener
) {
    /**
     * 0 is never a valid Android resource id, so no title resource is supplied.
     */
    override fun getTitleResId(): Int = 0

    override fun getIconResId(): Int = R.drawable.ic_bookmark

    override fun getSubtitleResId(): Int = R.string.resume

    override fun getActionResId(): Int = R.string.start_over

    override fun getDescriptionResIds(): IntArray = intArrayOf(R.string.resume_playback_from_last_position)

    override fun getHintResId(): Int = R.string.resume

    /**
     * Non-zero, so ResumeOptions.checkboxLabel resolves it to text.
     */
    override fun getDefaultLabelRes(): Int = R.string.use_by_default
}
