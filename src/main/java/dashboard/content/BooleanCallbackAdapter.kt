/*
 * Wraps a view holder as a Boolean function that sets its secondary notification's visibility.
 */
package dashboard.content

internal class BooleanCallbackAdapter(
    val callback: DashboardContentPresenter.ViewHolder
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        callback.setSecondaryNotificationVisible(value)
    }
}
