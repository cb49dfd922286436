/*
 * Category helper with type 2 over MovieContent; the inherited getItems lists this server's
 * categories for that content.
 */
package calvevio

import app.content.ContentType2
import app.fragment.hilt.GroupProvider
import app.stream.repository.StreamRepository

class CalveVioHelperTypeTwo(repository: StreamRepository) :
    CalveVioHelper(repository), GroupProvider {
    override val type: Int get() = 2
    override val gridItems: ContentType2 get() = ContentType2.MovieContent.instance
}
