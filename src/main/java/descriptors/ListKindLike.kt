package descriptors

import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind

/** The list and map structure kinds. */
object ListKindLike {
    @JvmField
    val LIST: SerialKind = StructureKind.LIST

    @JvmField
    val MAP: SerialKind = StructureKind.MAP
}
