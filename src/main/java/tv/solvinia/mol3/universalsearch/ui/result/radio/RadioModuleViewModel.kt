/*
 * Holds radio search results grouped by server: searchedList keeps SearchedData entries, each
 * pairing a BaseServer with the channels found on it.
 */
package tv.solvinia.mol3.universalsearch.ui.result.radio

import search.result.SearchModuleViewModel

import app.live.group.BaseServer

import tv.solvinia.mol3.live.channel.Channel

class RadioModuleViewModel : SearchModuleViewModel(){

    val searchedList = ArrayList<SearchedData>()
    data class SearchedData (
        val searchedServer : BaseServer,
        val searchedChannels: ArrayList<Channel> = ArrayList(),
    )

}
