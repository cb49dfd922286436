/*
 * Input filter that keeps only hex digits from the inserted range and uppercases them, so typing
 * "a1:g" inserts "A1". It always returns a replacement string, even when no character was removed.
 */
package app.login

import android.text.InputFilter
import android.text.Spanned

class HexInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        destStart: Int,
        destEnd: Int
    ): CharSequence {
        val builder = StringBuilder()
        for (i in start until end) {
            if (HEX_ALLOWED_CHARS.contains(source[i].toString())) {
                builder.append(source[i])
            }
        }

        return builder.toString().uppercase()
    }

    companion object {
        const val HEX_ALLOWED_CHARS = "0123456789ABCDEFabcdef"
    }
}
