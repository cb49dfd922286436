package tv.solvinia.mol3.live.view

/** The live channel list's adapter, as the live fragment names it. */
typealias LiveChannelAdapter = LiveChannelListAdapter
