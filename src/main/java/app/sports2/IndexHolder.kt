/*
 * Holds a fixed index as a MolService.ChannelStartListener with an empty body.
 */
package app.sports2

import tv.solvinia.mol3.MolService

class IndexHolder(val index: Int): MolService.ChannelStartListener {
}
