package protocol

import app.content.SourceType

/**
 * The source kinds under the names the stream code compares an identifier's protocol with.
 */
object StreamProtocol {
    @JvmField
    val Stalker: SourceType = SourceType.StalkerSource
}
