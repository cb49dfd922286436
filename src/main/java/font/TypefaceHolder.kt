package font

import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/** Told when a font it asked for has loaded, or why it could not be loaded. */
abstract class TypefaceHolder : ResourcesCompat.FontCallback() {
    companion object {
        @JvmStatic
        fun notifyTypeface(holder: TypefaceHolder, typeface: Typeface) {
            holder.onFontRetrieved(typeface)
        }

        /** [reason] is one of FontsContractCompat.FontRequestCallback's FAIL_REASON codes. */
        @JvmStatic
        fun notifyFailure(holder: TypefaceHolder, reason: Int) {
            holder.onFontRetrievalFailed(reason)
        }
    }
}
