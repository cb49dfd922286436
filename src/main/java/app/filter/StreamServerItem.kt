/*
 * Describes a stream server by a display name and an identifier built only from the protocol and
 * the server id.
 */
package app.filter

import app.content.SourceType

class StreamServerItem(
    protocol: SourceType,
    serverId: Int,
    val serverName: String
) {

    val identifier: StreamIdentifier = StreamIdentifier.StreamIdentifierBuilder(
        protocol = protocol,
        serverId = serverId
    ).build2()

    /**
     * Equality uses only the identifier, so two servers with the same protocol and id but
     * different names count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamServerItem) return false

        if (identifier != other.identifier) return false
        return true
    }

    /**
     * Hashes only the identifier, in step with equals.
     */
    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    override fun toString(): String {
        return "StreamServer(identifier=$identifier, serverName=$serverName)"
    }
}
