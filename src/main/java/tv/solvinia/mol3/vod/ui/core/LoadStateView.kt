/*
 * Shows a paging LoadState with a message, a retry button and a shimmer placeholder. The
 * constructor inflates R.layout.layout_load_state into itself and binds the message view and the
 * retry button into an ItemHolder. It then inflates the shimmer layout named by an XML attribute
 * and adds it as a child. A missing view or a missing shimmer attribute throws during
 * construction. bindLoadState then shows or hides the three views for each new state.
 */
package tv.solvinia.mol3.vod.ui.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import androidx.paging.LoadState
import tv.solvinia.mol3.real3.R
import app.mapper.ItemHolder
import views.ViewLookup

class LoadStateView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    companion object {
        const val NO_ID = 0
    }

    private lateinit var binding: ItemHolder
    private lateinit var shimmerView: View

    /**
     * Read once from XML. The retry button can appear only when this is true.
     */
    private var retryEnabled: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_load_state, this)
        initViews(context, attributeSet)
    }

    private fun initViews(context: Context, attributeSet: AttributeSet) {
        // id of the view looked up last, reported when that view is missing
        var missingId = R.id.load_state_message_view
        val textView =
            ViewLookup.findChildViewById(R.id.load_state_message_view, this) as AppCompatTextView?
        if (textView != null) {
            missingId = R.id.load_state_retry_button
            val retryButton =
                ViewLookup.findChildViewById(R.id.load_state_retry_button, this) as AppCompatButton?
            if (retryButton != null) {
                // bindLoadState reads the message as binding.secondary and the button as
                // binding.tertiary.
                binding = ItemHolder(this, 13, textView, retryButton)

                // Index 1 of R.styleable.LoadStateView is the shimmer layout, which is required. Index 0 enables retry
                // and defaults to false.
                val shimmerLayoutId = context.obtainStyledAttributes(
                    attributeSet,
                    R.styleable.LoadStateView
                ).run {
                    val shimmerLayoutId = getResourceId(1, -1)
                    retryEnabled = getBoolean(0, false)
                    recycle()
                    shimmerLayoutId
                }

                // A value of -1 means the attribute is absent, and the view then refuses to be
                // created.
                if (shimmerLayoutId == -1) {
                    throw IllegalArgumentException("must be shimmer layout Id on xml (app:shimmerLayout)")
                }

                // The shimmer layout is inflated without attaching and then added, so it becomes
                // the last child of this layout.
                shimmerView =
                    LayoutInflater
                        .from(context)
                        .inflate(shimmerLayoutId, this, false)
                addView(shimmerView)
                return
            }
        }
        // This is reached when either lookup fails, and missingId names the first view that was
        // not found.
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Error shows the message. Loading shows only the shimmer. Any other state hides all three
     * views. The retry button needs both an Error and retryEnabled.
     */
    fun bindLoadState(
        loadState: LoadState,
        onRetry: () -> Unit
    ) {
        val isError = loadState is LoadState.Error

        // The message text is only replaced on Error, so a hidden message view keeps the previous
        // error text.
        if (loadState is LoadState.Error) {
            (binding.secondary as AppCompatTextView).text = loadState.error.localizedMessage
        }

        (binding.secondary as AppCompatTextView).visibility =
            if (isError) View.VISIBLE else View.GONE

        shimmerView.visibility =
            if (loadState is LoadState.Loading) VISIBLE else GONE

        (binding.tertiary as AppCompatButton).apply {
            visibility = if (retryEnabled && isError) View.VISIBLE else View.GONE
            // The click listener is replaced on every call, so only the latest onRetry runs.
            setOnClickListener { onRetry() }
        }
    }
}
