/*
 * A stream group equal only to another XtcGroup with a matching Uid.
 */
package channel.group

class XtcGroup(params: GroupDescriptor.GroupParams) : StreamGroupBase(params) {
    override fun isSameKind(other: Any?) = other is XtcGroup

    override fun getTypeName() = "XtcGroup"
}
