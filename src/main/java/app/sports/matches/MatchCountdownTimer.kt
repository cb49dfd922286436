/*
 * Counts down in one-second ticks. Each tick recomputes the days, hours and minutes until the
 * current sport provider's start time and writes them, zero-padded, into the owner fragment's
 * views. Finishing does nothing.
 */
package app.sports.matches

import android.os.CountDownTimer
import kotlinx.coroutines.AppUtils
import tv.solvinia.mol3.sports.SportsViewModel

class MatchCountdownTimer(private val owner: SportsCountDownFragment, millisInFuture: Long)
    : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        val viewModel = owner.viewModel
        val provider = viewModel.getSportsProvider(viewModel.currentSports.sportsType)
        // Remaining time is recomputed from the wall clock rather than from millisUntilFinished,
        // and after the start time it turns negative. Example: 93,784 s gives 1 day, then 7,384 s
        // gives 2 hours and 3 minutes, shown as "01", "02", "03"; the leftover seconds are
        // dropped.
        val diffSeconds = (provider.getStartTimeMs() - System.currentTimeMillis())/1000
        val days = kotlin.math.floor((diffSeconds / (60 * 60 * 24)).toDouble()).toInt()
        val remainingSeconds = diffSeconds - days * (60 * 60 * 24)
        val hours = kotlin.math.floor((remainingSeconds / (60 * 60)).toDouble()).toInt()
        val minutes = kotlin.math.floor(((remainingSeconds - (hours * 60 * 60)) / 60).toDouble()).toInt()
        owner.dayView.text = AppUtils.formatLocalized("%02d", days)
        owner.hourView.text = AppUtils.formatLocalized("%02d", hours)
        owner.minuteView.text = AppUtils.formatLocalized("%02d", minutes)
    }

    override fun onFinish() {
    }
}
