/*
 * Names kotlinx.serialization's SerialDescriptor, which describes a serializable type's structure.
 */
package descriptors

typealias SerialDescriptorLike = kotlinx.serialization.descriptors.SerialDescriptor
