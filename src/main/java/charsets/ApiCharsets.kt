package charsets

import java.nio.charset.Charset

/** Character sets used for text sent to the portals. */
object ApiCharsets {
    @JvmField
    val utf8: Charset = Charsets.UTF_8
}
