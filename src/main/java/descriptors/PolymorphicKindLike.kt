/*
 * Names kotlinx.serialization's PolymorphicKind, whose kinds are SEALED and OPEN.
 */
package descriptors

typealias PolymorphicKindLike = kotlinx.serialization.descriptors.PolymorphicKind
