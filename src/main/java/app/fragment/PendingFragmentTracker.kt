package app.fragment

import androidx.lifecycle.LifecycleObserver

/**
 * Owns the tags of child fragments waiting to be attached, and the observer that starts watching
 * each of them once attached (ChildFragmentListener).
 */
interface PendingFragmentTracker {
    val pendingTags: MutableSet<String?>
    val lifecycleObserver: LifecycleObserver
}
