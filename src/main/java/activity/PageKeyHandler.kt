/*
 * Lets a key dispatcher page its grid with the channel keys. handlePageKey acts only on key-down
 * events while isActive is true. Channel up calls pageUpDown(false), channel down calls
 * pageUpDown(true), and both consume the key.
 */
package activity

import app.di.KeyDispatcher
import tv.solvinia.mol3.register.PageUpDownVerticalGridView

interface PageKeyHandler : KeyDispatcher {
  fun isActive(): Boolean
  fun getGridView(): PageUpDownVerticalGridView?

  object PageKeyHandlerHelper {
    @JvmStatic fun handlePageKey(basePageKeyHandler: PageKeyHandler, keyEvent: android.view.KeyEvent): Boolean {
      if(basePageKeyHandler.isActive() && keyEvent.action == android.view.KeyEvent.ACTION_DOWN)
      {
        when(keyEvent.keyCode)
        {
          android.view.KeyEvent.KEYCODE_CHANNEL_UP ->{
            // A null grid leaves the key unconsumed, so the method returns false.
            basePageKeyHandler.getGridView()?.let {
              it.pageUpDown(false)
              return true
            }
          }
          android.view.KeyEvent.KEYCODE_CHANNEL_DOWN ->{
            basePageKeyHandler.getGridView()?.let {
              it.pageUpDown(true)
              return true
            }
          }
        }
      }
      return false
    }
  }
}
