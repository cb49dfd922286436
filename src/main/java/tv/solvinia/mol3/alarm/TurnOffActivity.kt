/*
 * Shows a dialog saying the device will turn off for one of three reasons, then counts down 60
 * seconds, sends a broadcast and closes. For the sleep-timer and playback-limit reasons, the
 * countdown waits while LiveManager reports a recording. It starts only when the recording
 * controller calls playbackListener. onStop removes the listener and every pending handler
 * callback, so leaving the dialog drops the pending turn-off.
 */
package tv.solvinia.mol3.alarm

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import alarm.support.TurnOffClickListener
import app.dialog3.BaseDialog
import app.playback.RecordStopReason
import app.playback2.RecordingStatus
import app.playback2.TrackSelectionListener
import app.live3.LiveManager
import app.screen.Logger2
import tv.solvinia.mol3.real3.R
import java.util.ArrayList

class TurnOffActivity : BaseDialog() {
    
    companion object {
        const val defaultReason = 0
        private const val TAG = "TurnOffActivity"
    }
    
    /**
     * Stays -1 until onCreate reads the extra; only 0, 1 and 2 are accepted.
     */
    var turnOffReason = -1
    /**
     * Seconds left before the broadcast; only countdownRunnable lowers it.
     */
    var remainingSec = (1 * 60)
    /**
     * Bound to the main looper, so countdown ticks can update the dialog views.
     */
    val handler = Handler(Looper.getMainLooper())
    
    val playbackListener = object : TrackSelectionListener {
        // When the recording controller calls this, the listener removes itself before starting
        // the countdown, so a later callback cannot post a second countdown.
        override fun onSearchRequested(
            status: RecordingStatus?,
            filePath: String,
            stopReason: RecordStopReason?,
            timerRecordType: Int,
            eventHash: Int,
            channelNo: Int,
            videoCodecs: ArrayList<Pair<Int, Int>>?,
            exoErrorList: ArrayList<Pair<Int, Int>>,
            exoEventMsgList: ArrayList<Pair<String, String>>
        ) {
            Logger2.info(TAG, "onStopped - $status")
            LiveManager.getRecController().removeTrackListener(this)
            startCountDown()
        }
    }
    
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        turnOffReason = intent.getIntExtra("TurnOffActivity.EXTRA_TURN_OFF_REASON", -1)
        
        Logger2.info(TAG, "onCreate - turnOffReason:$turnOffReason")
        
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        
        topIcon.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.ic_round_border_info, theme))
        
        dialogTitle.text = getString(R.string.device_will_turn_off)
        
        // Any other value, including the -1 default when the extra is missing, throws and aborts
        // onCreate.
        val reasonRes = when (turnOffReason) {
            0 -> R.string.recording_finished
            1 -> R.string.sleep_timer
            2 -> R.string.playback_limit
            else -> throw (Exception())
        }
        dialogMessage.text = getString(R.string.msg_reason, getString(reasonRes))
        dialogMessageSub.visibility = View.VISIBLE
        
        // Only reasons 1 and 2 wait for a running recording; reason 0 starts counting down at
        // once.
        if (turnOffReason == 1 ||
            turnOffReason == 2) {
            if (LiveManager.instance.isRecording()) {
                dialogMessageSub.text = getString(R.string.msg_turn_off_suspended)
                LiveManager.getRecController().addTrackListener(playbackListener)
            } else {
                startCountDown()
            }
        } else {
            startCountDown()
        }
        
        firstButton.setText(R.string.cancel)
        // Both buttons use the shared listener, with code 0 for cancel and 1 for now.
        firstButton.setOnClickListener(TurnOffClickListener(this, 0))
        
        secondButton.setText(R.string.now)
        secondButton.setOnClickListener(TurnOffClickListener(this, 1))
    }
    
    override fun onStart() {
        super.onStart()
        
        Logger2.info(TAG, "onStart")
    }
    
    override fun onStop() {
        super.onStop()
        
        Logger2.info(TAG, "onStop")
        
        LiveManager.getRecController().removeTrackListener(playbackListener)
        
        Logger2.info(TAG, "cancel")
        
        // With no callbacks left and the listener removed, neither a running nor a waiting
        // countdown goes on. onStart restarts neither, so the turn-off is dropped once the dialog
        // stops.
        handler.removeCallbacksAndMessages(null)
    }
    
    
    private fun startCountDown() {
        Logger2.info(TAG, "startCountDown")
        
        // Shows the full value first; the immediate post then shows it lowered by one, so 60 is
        // replaced by 59 at once.
        dialogMessageSub.text = remainingSec.toString()
        
        handler.post(countdownRunnable)
    }
    
    /**
     * Example: from 60, the first run drops to 59 at once, then one per second after that. The
     * dialog shows 0 after 59 more seconds, and the next tick, 60 seconds after the start, sends
     * the broadcast and finishes.
     */
    val countdownRunnable: Runnable = object : Runnable {
        override fun run() {
            if (remainingSec <= 0) {
                Logger2.info(TAG, "turnOff")
    
                // The broadcast carries a fixed action and string extra; besides closing the
                // dialog, it is the only effect of the countdown reaching 0.
                sendBroadcast(
                    Intent("tv.solvinia.mol3.ACTION_MOL2_PLAYBACK_LIMIT")
                    .putExtra("key", "Rk9STVVMRVIxNDA3")
                )
                this@TurnOffActivity.finish()
            } else {
                remainingSec--
                dialogMessageSub.text = remainingSec.toString()
                
                handler.postDelayed(this, 1000)
            }
        }
    }
}
