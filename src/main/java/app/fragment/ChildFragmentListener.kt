package app.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener

// Starts observing a child fragment once its tag was waiting to be attached.
class ChildFragmentListener(private val owner: PendingFragmentTracker) : FragmentOnAttachListener {
    override fun onAttachFragment(fm: FragmentManager, childFragment: Fragment) {
        // Removing the tag means a later attach with the same tag is not observed unless it is
        // added again.
        if (owner.pendingTags.remove(childFragment.tag)) {
            childFragment.lifecycle.addObserver(owner.lifecycleObserver)
        }
    }
}
