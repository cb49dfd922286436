/*
 * A stream group equal only to another StkGroup with a matching Uid.
 */
package channel.group

class StkGroup(params: GroupDescriptor.GroupParams) : StreamGroupBase(params) {
    override fun isSameKind(other: Any?) = other is StkGroup

    override fun getTypeName() = "StkGroup"
}
