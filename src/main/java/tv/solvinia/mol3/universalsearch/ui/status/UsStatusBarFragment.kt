/*
 * Builds a horizontal bar in code from an image button and a single-line text field, then wraps
 * them in a CaptionSettingRadioButtonBinding. Submitting the field dispatches a Search action to
 * the host view model, carrying a Word built from the trimmed text. onViewCreated passes the view
 * model's uiState to EnabledStateBinder, and passes uiState and the binding to SearchQueryBinder.
 * Each binder runs in its own coroutine, started with launchWithLifecycle on the view's lifecycle
 * owner. The binding is assigned in onCreateView, so it must exist before the binders start in
 * onViewCreated.
 */
package tv.solvinia.mol3.universalsearch.ui.status

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.sports.tour.ClickListener
import app.ui.statusbar.EnabledStateBinder
import app.ui.statusbar.SearchQueryBinder
import app.util.launchWithLifecycle
import pool.CaptionSettingRadioButtonBinding
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Word

/**
 * The bar above the universal search screens: a back button that leaves the search, and the query
 * field. A query entered here becomes the host's search; a search set elsewhere is shown here.
 * It shares the view model of its parent, the search host fragment.
 */
class UsStatusBarFragment : Fragment() {

    /**
     * The parent fragment is the owner, so this is the same instance its other children get;
     * requireParentFragment throws when the fragment is not nested in another.
     */
    val viewModel: Lazy<UsHostViewModel> = viewModels(ownerProducer = { requireParentFragment() })

    /**
     * It is set in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CaptionSettingRadioButtonBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val backButton = ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_menu_revert)
            isFocusable = true
            // The back click is passed to ClickListener along with this fragment and the code 4.
            setOnClickListener(ClickListener(this@UsStatusBarFragment, 4))
        }
        val queryInput = EditText(context).apply {
            isSingleLine = true
            inputType = InputType.TYPE_CLASS_TEXT
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            // Both the keyboard's search action and a hardware Enter key-down count as a submit.
            // The return value consumes the event on any submit, even when nothing is dispatched.
            setOnEditorActionListener { view, actionId, event ->
                val submitted = actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER &&
                                event.action == KeyEvent.ACTION_DOWN)
                // With trimming, "  news " searches "news", and a field of only spaces dispatches
                // nothing.
                val query = view.text.toString().trim()
                if (submitted && query.isNotEmpty()) {
                    viewModel.value.dispatcher(UsHostViewModel.Action.Search(Word(query)))
                }
                submitted
            }
        }
        root.addView(backButton, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // A zero width with weight 1 lets the field take all the width the back button leaves.
        root.addView(queryInput, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        binding = CaptionSettingRadioButtonBinding(root, queryInput, backButton, null, 0)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This first read of value creates the shared view model if no child has done so yet.
        val uiState = viewModel.value.uiState
        // The two binders are launched separately, so one that suspends while collecting does not
        // hold up the other.
        viewLifecycleOwner.launchWithLifecycle {
            EnabledStateBinder(uiState, this@UsStatusBarFragment).bindEnabled()
        }
        viewLifecycleOwner.launchWithLifecycle {
            SearchQueryBinder(uiState, binding, this@UsStatusBarFragment).bindQuery()
        }
    }
}
