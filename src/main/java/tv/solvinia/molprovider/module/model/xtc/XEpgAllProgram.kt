/*
 * Plain data record for one programme entry, with every field held as a string.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XEpgAllProgram(
    val start: String,
    val stop: String,
    val channel: String,
    val title: String,
    val desc: String,
    val end: String,
)
