package content

import android.content.ContentResolver

/**
 * The content resolver the provider queries go through; set when the app services start.
 */
object ProviderContent {
    @JvmStatic
    var contentResolver: ContentResolver? = null
}
