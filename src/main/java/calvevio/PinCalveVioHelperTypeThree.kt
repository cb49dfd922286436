/*
 * Pin grid helper with type 3 over EmptyContent2; its inherited getItems lists only this server's
 * checked categories.
 */
package calvevio

import app.content.ContentType2
import app.fragment.hilt.GroupProvider
import app.stream.repository.StreamRepository

class PinCalveVioHelperTypeThree(repository: StreamRepository) :
    PinGridHelperVod(repository), GroupProvider {
    override val type: Int get() = 3
    override val gridItems: ContentType2 get() = ContentType2.EmptyContent2.instance
}
