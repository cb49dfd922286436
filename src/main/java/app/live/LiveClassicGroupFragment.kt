/*
 * A LiveClassicListFragment that also implements ChannelGroupHost, adding no members.
 */
package app.live

import tv.solvinia.mol3.live.view.LiveClassicListFragment

class LiveClassicGroupFragment : LiveClassicListFragment(), ChannelGroupHost
