package app.server.detail

import android.graphics.drawable.Animatable
import android.os.Handler

abstract class AnimatableRunner(
        val handler: Handler
) : Runnable {
    abstract fun getAnimatable(): Animatable

    // Starts the animation when it is stopped and keeps polling its state
    final override fun run() {
        val animatable = getAnimatable()
        if (!animatable.isRunning) {
            animatable.start()
            // Reposts itself on every run, so it keeps going until removed from the handler.
            handler.postDelayed(this, 500L)
        } else {
            handler.postDelayed(this, 100L)
        }
    }
}
