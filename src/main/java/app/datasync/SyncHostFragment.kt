package app.datasync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.real3.R

class SyncHostFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val content = inflater.inflate(R.layout.fragment_content_mgr_data_sync, container, false)
        // Uses the child manager, so the CategoryFragment is nested in this fragment's view
        // and lives no longer than it.
        childFragmentManager.beginTransaction().also {
            it.replace(R.id.container_fragment_data_sync_category, CategoryFragment(), "DataCategoryFragment")
        }.commit()
        return content
    }
}
