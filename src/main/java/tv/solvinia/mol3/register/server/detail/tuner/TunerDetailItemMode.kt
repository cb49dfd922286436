/*
 * A tuner row whose value text shows the chosen frequency channel's label.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.content.Context
import android.util.AttributeSet
import app.tuner.CountryChannels
import tv.solvinia.mol3.real3.R

class TunerDetailItemMode @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : TunerItemLayout(context, attrs, defStyleAttr) {

    var frequencyChannel: CountryChannels.Channel? = null
        set(value) {
            field = value

            // A null channel shows the automatic-mode string, so clearing the property still
            // updates the text.
            val label = value?.formatLabel() ?: resources.getString(R.string.dvb_mode_auto)
            setValueString(label)
        }
}
