/*
 * A tuner row that shows a country's name as its value and remembers the country so it can be read
 * back.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.content.Context
import android.util.AttributeSet
import app.tuner.Country
import app.tuner.TunerManager

class TunerDetailItemCountry @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : TunerItemLayout(context, attrs, defStyleAttr) {
    /**
     * getCountry throws until setCountry has run once, because this lateinit field is unset before
     * then.
     */
    private lateinit var country: Country
    /**
     * This is read only inside setCountry, so set it before calling setCountry.
     */
    var fallbackStringId: Int? = null

    fun getCountry(): Country {
        return country
    }

    fun setCountry(country: Country) {
        this.country = country

        var labelId = TunerManager.CountryLabels.getCountryName(country)
        // The default country may show a caller-provided label instead
        if (country == Country.DEFAULT) {
            fallbackStringId?.let { labelId = it }
        }

        val label = resources.getString(labelId)

        setValueString(label)
    }
}
