/*
 * Pairs the hex filter with a 12-character cap, two hex digits for each of six bytes.
 */
package app.login

import android.text.InputFilter

class HexInputFilters {
    val filters: Array<InputFilter?>

    init {
        filters = arrayOfNulls(2)
        filters[0] = HexInputFilter()
        filters[1] = InputFilter.LengthFilter(MAC_ADDRESS_LENGTH * 2)
    }

    companion object {
        private const val MAC_ADDRESS_LENGTH = 6
    }
}
