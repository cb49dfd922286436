package afr

import sports.match.SportsMatchBase

/**
 * Adds no members, so all of its behaviour is inherited.
 */
class DefaultFrameRateSettings : SportsMatchBase()
