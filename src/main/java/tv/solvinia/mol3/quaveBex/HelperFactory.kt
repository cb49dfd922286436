/*
 * Builds the preview-channel helper from QuaveBexManager's stored application context when
 * invoked.
 */
package tv.solvinia.mol3.quaveBex

import channel.preview.AospQuaveBexHelper
import channel.preview.QuaveBexHelper

object HelperFactory: () -> QuaveBexHelper {
    override fun invoke(): QuaveBexHelper {
        return AospQuaveBexHelper(QuaveBexManager.appContext)
    }

}
