/*
 * Exposes the grid's items as a single ContentType2 value.
 */
package contentgrid

import app.content.ContentType2

interface GridItemsProvider {

    val gridItems: ContentType2
}
