package tv.solvinia.mol3.live.manager

/** No playable stream address could be obtained for a channel. */
class InvalidUrlException(message: String? = null) : Exception(message)
