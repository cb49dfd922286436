/*
 * Once the advanced options dialog saves, copies the portal's MAC address into the owner's MAC
 * field.
 */
package app.login

class MacInputCallback(private val owner: AbstractAddPortalFragment) : AdvancedOptionsDialog.SaveCallback {

    override fun onSaved() {
        owner.userMacLayout.text = owner.portalData.macAddress
    }
}
