/*
 * Counts down to the start of the current sport's match in day, hour and minute views. onStart
 * replaces any running MatchCountdownTimer with a new one given the provider's start time minus
 * now, and onDestroyView cancels it.
 */
package app.sports.matches

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel

class SportsCountDownFragment : Fragment() {
    /**
     * Scoped to the activity, so every fragment of that activity that uses it shares one instance.
     */
    val viewModel by viewModels<SportsViewModel>({ requireActivity() })

    /**
     * Set in onCreateView; reading these views earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dayView: TextView
    lateinit var hourView: TextView
    lateinit var minuteView: TextView

    /**
     * Built afresh in each onStart, so the remaining time is measured from then.
     * A start time already passed gives a negative duration.
     */
    private var countDownTimer: MatchCountdownTimer? = null

    private fun newCountDownTimer() = run {
        MatchCountdownTimer(
            this,
            with(viewModel) {
                    // For example, a start time 90,000 ms after now gives the timer 90,000 ms.
                    val provider = getSportsProvider(currentSports.sportsType)
                    provider.getStartTimeMs()
                } - System.currentTimeMillis()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = inflater.inflate(R.layout.fragment_sports_count_down, container, false)
        dayView = layout.findViewById(R.id.count_day)
        hourView = layout.findViewById(R.id.count_hour)
        minuteView = layout.findViewById(R.id.count_minute)
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer is absent if onStart never ran.
        countDownTimer?.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Cancelling first keeps a restart from leaving two timers running.
        countDownTimer?.cancel()
        countDownTimer = newCountDownTimer().also { it.start() }
    }
}
