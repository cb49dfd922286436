package app.stream.repository

import app.server2.OttServerBase

/**
 * Orders servers ascending by the position the user gave them; equal positions compare as 0.
 */
internal class CynoLioHelper : Comparator<OttServerBase> {
    override fun compare(a: OttServerBase, b: OttServerBase): Int =
        a.serverEntity.position.compareTo(b.serverEntity.position)
}
