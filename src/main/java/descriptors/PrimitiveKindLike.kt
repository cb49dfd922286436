/*
 * Names kotlinx.serialization's PrimitiveKind, the kinds of single-value types like STRING.
 */
package descriptors

typealias PrimitiveKindLike = kotlinx.serialization.descriptors.PrimitiveKind
