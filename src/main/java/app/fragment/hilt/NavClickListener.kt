/*
 * Action 0 finishes the host activity. Any other value sets the owner's server as the selected
 * category of the fragment tagged ServerFragment, then pops back to it. The casts throw if that
 * fragment is missing or the activity is of another type.
 */
package app.fragment.hilt

import android.view.View
import app.server.ServerContentFragment
import tv.solvinia.mol3.register.ContentManagerActivity

class NavClickListener(
    private val owner: GroupSetupSuccessFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                owner.requireActivity().finish()
            }
            else -> {
                val frag = owner.parentFragmentManager.findFragmentByTag("ServerFragment") as ServerContentFragment
                frag.selectedCategory = owner.server
                val activity = owner.requireActivity() as ContentManagerActivity
                activity.popBackStackTo("ServerFragment")
            }
        }
    }
}
