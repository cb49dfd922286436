/*
 * A row showing a title and a label for the chosen user agent, inflated from its own layout in
 * init. Callers set the title with setTitle and the agent through the agent property, and clicks
 * on this view are routed to the selector container instead of the frame.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.config.UserAgent

class UserAgentLayoutSelector @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    private val titleView: TextView  by lazy {
        findViewById(R.id.text_view_content_mgr_advanced_item)
    }

    private val selectorContainer: RelativeLayout by lazy {
        findViewById(R.id.container_content_mgr_advanced_item_selector)
    }

    private val selectorTextView: TextView by lazy {
        findViewById(R.id.text_view_content_mgr_advanced_item_selector)
    }

    /**
     * The initial value skips the setter, so the selector text stays as the layout defines it
     * until agent is first assigned.
     */
    var agent: String = UserAgent.USER_AGENT_DEFAULT.agent
        set(value) {
            field = value
            // Only the three listed agents map to labels; any other string throws, after field
            // already holds it.
            val agentStringId = when (agent) {
                UserAgent.USER_AGENT_DEFAULT.agent -> R.string.default_
                UserAgent.USER_AGENT_CUSTOM_1.agent -> R.string.change_agent_custom_1
                UserAgent.USER_AGENT_CUSTOM_2.agent -> R.string.change_agent_custom_2
                else -> throw Exception()
            }
            selectorTextView.text = resources.getString(agentStringId)
        }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        selectorContainer.setOnClickListener(listener)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    init {
        LayoutInflater.from(context).inflate(
            R.layout.layout_content_mgr_advanced_item_selector,
            this,
            true
        )
    }
}
