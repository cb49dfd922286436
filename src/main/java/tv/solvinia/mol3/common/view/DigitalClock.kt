/*
 * Text view that shows the current date and time in a pattern built from boolean styled
 * attributes, redrawn on each system time tick while attached to a window. Attaching refreshes the
 * text and registers a tick receiver and an observer of the 12/24-hour setting; detaching
 * unregisters both, so the two calls must stay paired. When that setting changes, the observer
 * swaps the hour letter in the formatter's skeleton and redraws.
 */
package tv.solvinia.mol3.common.view

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.text.format.DateFormat
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import tv.solvinia.mol3.real3.R
import app.datepattern.DatePattern

class DigitalClock(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    private val timeTickReceiver: TimeTickReceiver = TimeTickReceiver()
    private val timeFormatObserver: TimeFormatObserver = TimeFormatObserver()
    private val formatter: DatePattern

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DigitalClock)
        val sb = DatePattern.SkeletonBuilder(context)
        val skeleton = sb.skeletonBuilder
        // Each true attribute adds one field, in the fixed order of these checks; for example, if
        // only indices 6 and 0 are true, the skeleton is yyyy followed by d.
        if (array.getBoolean(6, false)) {
            skeleton.append("yyyy")
        }
        if (array.getBoolean(4, false)) {
            skeleton.append("MMM")
        }
        if (array.getBoolean(0, false)) {
            skeleton.append("d")
        }
        if (array.getBoolean(1, false)) {
            skeleton.append("EEE")
        }
        if (array.getBoolean(2, false)) {
            sb.appendHourFormat()
        }
        if (array.getBoolean(3, false)) {
            sb.appendMinute()
        }
        if (array.getBoolean(5, false)) {
            skeleton.append("s")
        }
        array.recycle()
        formatter = sb.build()
        Log.d("DigitalClock", "init digital clock: " + formatter)
    }

    fun updateTime() {
        val clock = formatter.format2(System.currentTimeMillis())
        setText(clock)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateTime()
        val ctx = context
        // ACTION_TIME_TICK is broadcast once a minute, so tick-driven refreshes come once per
        // minute.
        ctx.registerReceiver(timeTickReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
        ctx.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.TIME_12_24), false, timeFormatObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val ctx = context
        ctx.unregisterReceiver(timeTickReceiver)
        ctx.getContentResolver().unregisterContentObserver(timeFormatObserver)
    }

    private inner class TimeTickReceiver : android.content.BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_TIME_TICK == intent.getAction()) {
                updateTime()
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs the view, which is where
     * onChange is delivered.
     */
    private inner class TimeFormatObserver : android.database.ContentObserver(android.os.Handler()) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val f = formatter
            val ctx = context
            val skeleton = f.skeleton
            // Lowercase h is checked first; with no hour letter the skeleton is left alone and
            // nothing is redrawn.
            val oldValue = when {
                skeleton.contains("h", false) -> "h"
                skeleton.contains("H", false) -> "H"
                else -> null
            }

            val changed = oldValue?.let {
                val newValue = if (DateFormat.is24HourFormat(ctx)) {
                    "H"
                } else {
                    "h"
                }
                // Replaces every occurrence; for example, skeleton hm with the 24-hour setting on
                // becomes Hm. changed is true even when the letter stays the same.
                f.skeleton = f.skeleton.replace(it, newValue)
                true
            } ?: false

            if (changed) {
                updateTime()
            }
        }
    }
}
