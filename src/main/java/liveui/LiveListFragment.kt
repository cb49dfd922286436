package liveui

import tv.solvinia.mol3.live.view.LiveClassicListFragment

/** The classic list in its list form: one channel per row. */
class LiveListFragment : LiveClassicListFragment()
