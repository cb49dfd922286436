/*
 * Shows a live preview of how captions will look, driven by the caption settings state. The view
 * model is scoped to the host activity, so this fragment reads the same uiState as anything else
 * in that activity. onCreateView inflates the binding and starts collecting that state for as long
 * as the view lives. Each emitted state re-applies text, size, typeface, colours and edge settings
 * to the preview. The values come either from the custom settings or from the preset style, and
 * withAlpha turns an opacity ratio into a colour's alpha channel.
 */
package app.caption

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import caption.CaptionStyle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.real3.databinding.FragmentCaptionSettingContentBinding
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

class CaptionSettingFragment : Fragment() {

    /**
     * ownerProducer ties the view model to the activity, so the state outlives this fragment's
     * view and is shared with other fragments of that activity.
     */
    private val captionViewModel by viewModels<CaptionSettingViewModel>(ownerProducer = { requireActivity() })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentCaptionSettingContentBinding.inflate(inflater, container, false)
        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed.
        // collectLatest drops an unfinished update when a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            captionViewModel.uiState.collectLatest {
                binding.captionSettingContentPreview.apply {
                    setText(R.string.caption_preview_message)
                    // Scale multiplies a base of 48, so a scale of 1.5 gives a size of 72.
                    setTextSize(it.fontSize.scale * 48)

                    // Only a style code equal to the custom style's code reads from customSetting.
                    // Every other code takes its values from the preset captionStyle.
                    if (it.captionStyle.styleCode == CaptionStyle.CustomStyle.styleCode) {
                        it.customSetting.apply {
                            setTypeface(Typeface.create(fontFamily.familyName, Typeface.NORMAL))
                            setBackgroundColor(if (showBackground) backgroundColor.colorValue withAlpha backgroundOpacity.alpha else Color.TRANSPARENT)
                            setForegroundColor(foregroundColor.colorValue withAlpha foregroundOpacity.alpha)
                            setEdgeType(edgeType.index)
                            setEdgeColor(edgeColor.colorValue)
                        }

                    } else {
                        it.captionStyle.apply {
                            setTypeface(Typeface.create(kind.familyName, Typeface.NORMAL))
                            setBackgroundColor(backgroundColor.colorValue withAlpha fontSetting.alpha)
                            setForegroundColor(textColor.colorValue withAlpha edgeType.alpha)
                            setEdgeType(effect.index)
                            setEdgeColor(windowColor.colorValue)
                        }
                    }
                }
            }

        }

        return binding.root
    }

    /**
     * Keeps this colour's RGB and replaces its alpha with the truncated value 255 × ratio. For
     * example, 0.5 gives 127, so 0xFF336699 becomes 0x7F336699.
     */
    private infix fun Int.withAlpha(opacityInRatio: Float) : Int {
        return Color.argb((255 * opacityInRatio).toInt(), Color.red(this), Color.green(this), Color.blue(this))
    }
}
