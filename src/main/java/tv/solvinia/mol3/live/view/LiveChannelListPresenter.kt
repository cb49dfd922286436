package tv.solvinia.mol3.live.view

/** The live channel list's presenter, as the live fragment names it. */
typealias LiveChannelListPresenter = LiveChannelListPolicy
