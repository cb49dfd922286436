/*
 * Shows a grid of selectable color schemes inside a CategoryLayout and preselects the current one.
 * onCreateView binds the title and four sample views and wires the back key to
 * ColorschemeClickListener action 0 and item clicks to action 1. It also forwards item focus
 * changes to a FocusChangeHandler. The nine items come from PlayerOptionValues.trailerOrder, and
 * each title is a resource id resolved from that scheme's theme style. Choosing an item is handled
 * entirely by the click listener, which saves the id and recreates the activity.
 */
package colorscheme

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.dialog3.BaseBlurDialogFragment
import app.cynolio.FocusChangeHandler
import header.LayoutChangeListener
import app.prefs2.PrefBackup.Settings2
import settings.PlayerOptionValues
import settings.PlayerOptionValues.ThemeMapper
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.CategoryLayout

class ColorschemeDialog : BaseBlurDialogFragment() {

    lateinit var titleView: TextView
    lateinit var sampleView1: ImageView
    lateinit var sampleView2: ImageView
    lateinit var sampleView3: ImageView
    lateinit var sampleView4: ImageView

    companion object {
        val TAG = "ColorschemeDialog"

        /**
         * Each of these lists holds four drawable ids, the same count as the sample image views.
         */
        val defaultSamples = arrayListOf(
            R.drawable.color_theme_sample_default_1,
            R.drawable.color_theme_sample_default_2,
            R.drawable.color_theme_sample_default_3,
            R.drawable.color_theme_sample_default_4
        )
        val customSamples1 = arrayListOf(
            R.drawable.color_theme_sample_custom_1_1,
            R.drawable.color_theme_sample_custom_1_2,
            R.drawable.color_theme_sample_custom_1_3,
            R.drawable.color_theme_sample_custom_1_4
        )
        val customSamples2 = arrayListOf(
            R.drawable.color_theme_sample_custom_2_1,
            R.drawable.color_theme_sample_custom_2_2,
            R.drawable.color_theme_sample_custom_2_3,
            R.drawable.color_theme_sample_custom_2_4
        )
        val customSamples3 = arrayListOf(
            R.drawable.color_theme_sample_custom_3_1,
            R.drawable.color_theme_sample_custom_3_2,
            R.drawable.color_theme_sample_custom_3_3,
            R.drawable.color_theme_sample_custom_3_4
        )
        val customSamples4 = arrayListOf(
            R.drawable.color_theme_sample_custom_4_1,
            R.drawable.color_theme_sample_custom_4_2,
            R.drawable.color_theme_sample_custom_4_3,
            R.drawable.color_theme_sample_custom_4_4
        )
        val customSamples5 = arrayListOf(
            R.drawable.color_theme_sample_custom_5_1,
            R.drawable.color_theme_sample_custom_5_2,
            R.drawable.color_theme_sample_custom_5_3,
            R.drawable.color_theme_sample_custom_5_4
        )
        val customSamples6 = arrayListOf(
            R.drawable.color_theme_sample_custom_6_1,
            R.drawable.color_theme_sample_custom_6_2,
            R.drawable.color_theme_sample_custom_6_3,
            R.drawable.color_theme_sample_custom_6_4
        )
        val customSamples7 = arrayListOf(
            R.drawable.color_theme_sample_custom_7_1,
            R.drawable.color_theme_sample_custom_7_2,
            R.drawable.color_theme_sample_custom_7_3,
            R.drawable.color_theme_sample_custom_7_4
        )
        val customSamples8 = arrayListOf(
            R.drawable.color_theme_sample_custom_8_1,
            R.drawable.color_theme_sample_custom_8_2,
            R.drawable.color_theme_sample_custom_8_3,
            R.drawable.color_theme_sample_custom_8_4
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle runs here, before the dialog is created, so that DialogFragment applies the
        // no-title style and theme.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)

        noBlur = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_ui_color_theme_sample, container, false)

        titleView = v.findViewById(R.id.text_view_ui_colorscheme_sample)
        sampleView1 = v.findViewById(R.id.image_view_ui_colorscheme_sample_1)
        sampleView2 = v.findViewById(R.id.image_view_ui_colorscheme_sample_2)
        sampleView3 = v.findViewById(R.id.image_view_ui_colorscheme_sample_3)
        sampleView4 = v.findViewById(R.id.image_view_ui_colorscheme_sample_4)

        val categoryLayout = v.findViewById<CategoryLayout>(R.id.category_layout_ui_colorscheme_sample)

        // The back key maps to action 0, which only dismisses the dialog.
        categoryLayout.setBackKeyListener(
            ColorschemeClickListener(
                this,
                0
            )
        )

        categoryLayout.adapter.onItemFocusChangeListener =
            FocusChangeHandler(
                3,
                this,
                v
            )

        // Item clicks use action 1; any non-zero action saves the clicked scheme and recreates the
        // activity.
        categoryLayout.adapter.onItemClickListener =
            ColorschemeClickListener(
                this,
                1
            )

        // initial items
        val adapter = categoryLayout.adapter
        val items = arrayListOf<ColorschemeItem>().apply {
            // only the first nine theme ids are offered
            for (i in 0 until 9) {
                // trailerOrder must hold at least nine ids, or this index throws.
                val id = PlayerOptionValues.trailerOrder[i]
                // A fresh Theme with the scheme's style applied lets R.attr.theme_title resolve
                // per scheme; if the attribute is missing, resourceId stays 0.
                val title =
                    resources.newTheme().apply { applyStyle(ThemeMapper.themeStyleFor(id), true) }
                        .run {
                            TypedValue().run {
                                resolveAttribute(R.attr.theme_title, this, true)
                                resourceId
                            }
                        }
                // An item is marked selected when its id equals the value Settings2.getName()
                // returns.
                val selected = id == Settings2.getName()
                add(ColorschemeItem(id, title, selected))
            }
        }

        adapter.setItems(items)

        // Each selected item moves the grid selection to its index. With several selected items
        // the last one wins, and with none the grid selection is left unchanged.
        categoryLayout.adapter.items.forEach { item ->
            if ((item as ColorschemeItem).selected)
                categoryLayout.gridView.setSelectedPosition(categoryLayout.adapter.items.indexOf(item))
        }

        v.addOnLayoutChangeListener(LayoutChangeListener(categoryLayout, 1))

        return v
    }
}
