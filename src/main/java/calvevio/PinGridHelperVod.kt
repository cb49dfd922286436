package calvevio

import activity.GridItem
import app.fragment.hilt.GroupSetupHelper
import app.live.group.Server
import app.stream.repository.StreamRepository
import contentgrid.ContentGridHelperImplVod
import contentgrid.GridItemsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import pingrid.PinGridItem

abstract class PinGridHelperVod(
    private val repository: StreamRepository) :
    ContentGridHelperImplVod(repository),
    GroupSetupHelper,
    GridItemsProvider {

    final override fun getItems(server: Server): ArrayList<GridItem> {
        // Blocks the caller until the IO query ends. Same filter as CalveVioHelper plus it.checked,
        // so only checked categories appear.
        return ArrayList(runBlocking(Dispatchers.IO) {
            repository.getCategories(gridItems) {
                it.category.identifier.serverId == server.id && !it.category.isAll() && it.checked
            }.map { PinGridItem(it) }
        })
    }
}
