package app.text

import java.nio.charset.Charset

/** The character set used for text sent to and read from the portals. */
object ApiCharsets {
    @JvmField
    val charset: Charset = Charsets.UTF_8
}
