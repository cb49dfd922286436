/*
 * Contract for a titled, iconed list of string keys that can be replaced, pruned, selected and
 * renamed.
 */
package app.live2

interface ChannelListSource {
    fun getId(): String
    fun getTitle(): String
    fun getName(): String
    fun getIconUrl(): String
    fun getItems(): ArrayList<String>
    fun replaceAll(items: ArrayList<String>)
    fun remove(key: String)
    fun select(key: String)
    fun deselect(key: String)
    fun rename(name: String)
}
