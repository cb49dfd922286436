package calvevio

import activity.GridItem
import app.fragment.hilt.GroupSetupHelper
import app.live.group.Server
import app.stream.repository.StreamRepository
import contentgrid.ContentGridHelperImplVod
import contentgrid.GridItemsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

abstract class CalveVioHelper(private val repository: StreamRepository) :
        ContentGridHelperImplVod(repository),
        GroupSetupHelper,
        GridItemsProvider {

    final override fun getItems(server: Server): ArrayList<GridItem> {
        // Blocks the caller until the IO query ends. Keeps this server's categories and
        // skips the "all" category.
        return ArrayList(runBlocking(Dispatchers.IO) {
            repository.getCategories(gridItems) {
                it.category.identifier.serverId == server.id && !it.category.isAll()
            }.map { MovieGridItem(it) }
        })
    }
}
