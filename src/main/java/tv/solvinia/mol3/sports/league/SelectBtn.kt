/*
 * A focusable button view that inflates an icon and a title into itself and lets an optional
 * FocusSearcher change where focus moves next. focusSearch takes the default target first and then
 * lets the listener replace it. Without a listener, the default target stands.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.sports2.FocusSearcher
import tv.solvinia.mol3.real3.R

class SelectBtn(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val icon: ImageView
    private val titleView: TextView

    private var listener : FocusSearcher? = null


    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_select_btn_view, this)

        icon = view.findViewById<ImageView>(R.id.select_btn_image)
        titleView = view.findViewById<TextView>(R.id.select_btn_title)
    }

    /**
     * A null answer from the listener keeps the default target, so the listener only needs to
     * answer for the directions it wants to change.
     */
    override fun focusSearch(direction: Int): View? {
        var nextFocus = focusSearch(this, direction)
        listener?.let{
            val next = it.findNextFocus(this,nextFocus,direction)
            if(next != null){
                nextFocus = next
            }
        }
        return nextFocus
    }

    fun setIcon(resId: Int) {
        icon.setImageResource(resId)
        icon.visibility = VISIBLE
    }

    fun setListener(l: FocusSearcher) {
        listener = l
    }

    /** The title text, read and set as a property. */
    var title: String
        /**
         * The JvmName renames stop these accessors from clashing on the JVM with the explicit
         * setTitle(String) below.
         */
        @JvmName("getTitleText") get() = titleView.text.toString()
        @JvmName("setTitleText") set(value) {
            titleView.text = value
        }

    fun setTitle(title: String) {
        this.titleView.text = title
    }
}
