/*
 * Callback that receives one boolean state on each change.
 */
package contentgrid

interface StateListener {

    fun onStateChanged(state: Boolean)
}
