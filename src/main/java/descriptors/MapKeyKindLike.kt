package descriptors

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialKind

/** The string kind, always allowed as a map key. */
object MapKeyKindLike {
    @JvmField
    val STRING: SerialKind = PrimitiveKind.STRING
}
