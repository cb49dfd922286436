/*
 * Gives the package name of QuaveBexManager's stored context, or null without one.
 */
package tv.solvinia.mol3.quaveBex

object PackageNameProvider: () -> String? {
    override fun invoke(): String? {
        return QuaveBexManager.appContext?.packageName
    }
}
