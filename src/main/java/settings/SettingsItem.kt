package settings

import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.fragment.app.p0_2

data class SettingsItem(
    val id: Int,
    val type: Int,
    val title: String?,
    val detail: String?,
    val iconId: Int,
    val valueGetter: ValueProvider = p0_2(),
    val isSupportLongClick: Boolean = false,
    val isEnabled: Boolean = true,
    val detailImg: Drawable? = null,
) {
    val value: String
        get() = valueGetter.value

    /** Leading number of the value, or -1 if the value does not start with one. */
    val intValue: Int
        get() {
            // Only the text before the first space counts, so "10 sec" gives 10 and "Off" or an
            // empty value gives -1. A digit run too long for Int throws.
            val parts = Regex(" ").split(value).toTypedArray()
            return if (parts[0].isNotEmpty() && TextUtils.isDigitsOnly(parts[0])) parts[0].toInt() else -1
        }
}
