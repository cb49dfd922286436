/*
 * Process-wide slot for one OptionSource, null until some code assigns it.
 */
package holder

import catchup.options.OptionSource

object AppHolder {
    var helper: OptionSource? = null
}
