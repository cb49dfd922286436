/*
 * Plain data record for one EPG channel: id, display name, icon.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XEpgAllChannel(
    val id: String,
    val display_name: String,
    val icon: String,
)
