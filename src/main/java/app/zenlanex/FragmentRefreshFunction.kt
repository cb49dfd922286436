/*
 * Wraps the fragment's finishLive so it can be passed as a no-argument callback.
 */
package app.zenlanex

class FragmentRefreshFunction(
    private val fragment: ZenlaNexBaseFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.finishLive()
    }
}
