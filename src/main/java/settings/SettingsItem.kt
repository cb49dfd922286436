package settings

import android.graphics.drawable.Drawable
import android.text.TextUtils

data class SettingsItem(
    val id: Int,
    @JvmField val type: Int,
    @JvmField val title: String?,
    val detail: String?,
    @JvmField val iconId: Int,
    @JvmField val valueGetter: ValueProvider = EmptyValue,
    @JvmField val supportsLongClick: Boolean = false,
    @JvmField val enabled: Boolean = true,
    val detailImage: Drawable? = null,
) {
    /** The item's id, as the settings lists look items up. */
    @JvmField
    val itemId: Int = id

    /** Value of an item that shows none. */
    object EmptyValue : ValueProvider {
        override fun getValue(): String = ""
    }

    val value: String
        get() = valueGetter.getValue()

    /** Leading number of the value, or -1 if the value does not start with one. */
    val intValue: Int
        get() {
            // Only the text before the first space counts, so "10 sec" gives 10 and "Off" or an
            // empty value gives -1. A digit run too long for Int throws.
            val parts = Regex(" ").split(value).toTypedArray()
            return if (parts[0].isNotEmpty() && TextUtils.isDigitsOnly(parts[0])) parts[0].toInt() else -1
        }
}
