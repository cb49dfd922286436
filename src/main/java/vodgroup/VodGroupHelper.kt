package vodgroup

import android.content.res.Resources
import app.content.ContentType2
import app.stream.repository.StreamRepository
import calvevio.MovieGridItem
import category.CategoryWrapper
import contentgrid.ContentGridHelperImplVod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import managegroups.GroupDataSource
import managegroups.PinStickyGridData
import managegroups.ServerStickyGridData
import pingrid.PinGridItem
import showhide.StickableGridData

/**
 * Manage-groups source for the VOD categories: kind 0 lists the movie categories, any other kind
 * the series ones. Lists are grouped by server, each under a header with the server name.
 */
class VodGroupHelper(private val repository: StreamRepository, kind: Int) :
    ContentGridHelperImplVod(repository), GroupDataSource {

    private val contentType: ContentType2 =
        if (kind == 0) ContentType2.MovieContent.instance else ContentType2.EmptyContent2.instance

    /** The categories of the last load; the counts read them. */
    private var categories: List<CategoryWrapper>? = null

    /**
     * Blocks the caller until the IO query ends. The "all" categories are left out.
     */
    private fun loadCategories(): List<CategoryWrapper> {
        val result = runBlocking(Dispatchers.IO) {
            repository.getCategories(contentType, null).filter { !it.category.isAll() }
        }
        categories = result
        return result
    }

    private fun serverNames(): Map<Int, String> = runBlocking(Dispatchers.IO) {
        repository.serverList().associate { it.identifier.serverId to it.serverName }
    }

    /**
     * Adds each server's header before its first category; categories come grouped by server.
     */
    private fun withServerHeaders(list: List<CategoryWrapper>, toItem: (CategoryWrapper) -> Any): ArrayList<Any> {
        val names = serverNames()
        val result = ArrayList<Any>()
        var lastServerId: Int? = null
        for (wrapper in list) {
            val serverId = wrapper.category.identifier.serverId
            if (serverId != lastServerId) {
                result.add(ServerStickyGridData(names[serverId] ?: ""))
                lastServerId = serverId
            }
            result.add(toItem(wrapper))
        }
        return result
    }

    /** Hiding a pinned category also takes it out of the pinned groups, so that asks first. */
    override fun canHide(item: StickableGridData): Boolean = (item.item as? CategoryWrapper)?.isPinned == true

    override fun getAllGroups(): ArrayList<Any> = withServerHeaders(loadCategories()) { MovieGridItem(it) }

    /** Pinned categories in their pin order. */
    override fun getPinnedGroups(): ArrayList<Any> =
        ArrayList(loadCategories().filter { it.isPinned }.sortedBy { it.pinPosition }.map { PinGridItem(it) })

    /**
     * The pinned categories under the "pinned groups" header, then every other shown category by
     * server.
     */
    override fun getShownGroups(resources: Resources): ArrayList<Any> {
        val shown = loadCategories().filter { it.isVisible }
        val result = ArrayList<Any>()
        result.add(PinStickyGridData(resources))
        shown.filter { it.isPinned }.sortedBy { it.pinPosition }.mapTo(result) { PinGridItem(it) }
        result.addAll(withServerHeaders(shown.filter { !it.isPinned }) { PinGridItem(it) })
        return result
    }

    override fun getGroupCount(): Int = (categories ?: loadCategories()).size

    override fun getPinnedCount(): Int = (categories ?: loadCategories()).count { it.isPinned }
}
