/*
 * A GroupDescriptor group that compares equal to any PlGroup with the same Uid.
 */
package channel.group

class PlGroup(params: GroupDescriptor.GroupParams) : GroupDescriptor(params) {
    override fun isSameKind(other: Any?) = other is PlGroup

    override fun getTypeName() = "PlGroup"

    override fun describe() = "PlGroup[${super.describe()}]"
}
