/*
 * Single-method contract for an object that receives a key event.
 */
package app.di;

import android.view.KeyEvent;

public interface KeyDispatcher {
    boolean dispatchKeyEvent(KeyEvent keyEvent);
}
