/*
 * Contract that lets fragments receive forwarded key events, report active children and set up
 * focus routing.
 */
package lorledor

import android.view.KeyEvent

interface KeyEventReceiver {

    fun getStemGridId(): Int

    fun setupFocusRouting()

    fun onKeyEvent(event: KeyEvent): Boolean

    fun hasActiveChild(): Boolean
}
