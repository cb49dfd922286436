/*
 * Gives subclasses one bind flow: bind checks isBound first, then calls tryBind and turns the
 * outcome into a code, logging the already-bound and failed cases. Listeners live in a lazily
 * created copy-on-write list, so they can be added or removed while the list is being iterated.
 */
package app.di

import android.content.Context
import app.screen.Logger2
import tv.solvinia.mol3.AppServices
import java.util.concurrent.CopyOnWriteArrayList

abstract class MolBinder {
  @get:JvmName("listenersList")
  private val listeners by lazy { CopyOnWriteArrayList<BinderListener?>() }

  // Returns 1 when already bound, 0 when binding was started, -1 when binding failed.
  fun bind(context: Context): Int {
    if (isBound()) {
      Logger2.logInfo(getTag(), "checkAndBind - already bound ${getTag()}")
      return 1
    }
    return if (tryBind(context)) 0 else {
      Logger2.logInfo("MolBinder", "failed to bind ${getTag()}")
      -1
    }
  }

  fun getListeners(): CopyOnWriteArrayList<BinderListener?> { return listeners }

  fun addListener(listener: AppServices.BindManager?) {
    // The contains check keeps a listener from being stored twice; a null listener passes the same
    // check and can be stored once.
    if (!getListeners().contains(listener)) {
      getListeners().add(listener)
    }
  }

  fun removeListener(listener: AppServices.BindManager) {
    getListeners().remove(listener)
  }

  abstract fun isBound(): Boolean
  abstract fun tryBind(context: Context?): Boolean
  abstract fun getTag(): String?

  interface BinderListener {
    fun onConnected()
    fun onDisconnected()
  }
}
