/*
 * Shows a load-failure message made of an image, a title and a description, each filled from
 * resource IDs passed to setLoadFailContent.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.real3.R

class SportsLoadFailView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val image: ImageView
    private val title: TextView
    private val description: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_load_fail_view, this)
        image = view.findViewById(R.id.load_fail_image_view)
        title = view.findViewById(R.id.load_fail_title)
        description = view.findViewById(R.id.load_fail_desc)
    }

    fun setLoadFailContent(icon: Int, titleId: Int?, descId: Int?) {
        image.setImageResource(icon)
        // A null titleId leaves whatever title the view already shows.
        titleId?.let {
            title.text = resources.getString(it)
        }

        // Unlike the title, a null descId clears the description to an empty string, so
        // setLoadFailContent(icon, null, null) keeps the old title but blanks the description.
        description.text = descId?.let { resources.getString(it) }?:""
    }

    companion object {
        const val defaultValue: Int = 0
    }
}
