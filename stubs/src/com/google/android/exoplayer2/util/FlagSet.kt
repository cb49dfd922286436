// Stand-in for FlagSet of the ExoPlayer (about 2.15) the player code targets: in the 2.14.2 build the same class is ExoFlags.
package com.google.android.exoplayer2.util

typealias FlagSet = ExoFlags
