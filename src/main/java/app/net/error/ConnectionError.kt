package app.net.error

/**
 * The portal refused the connection of this device: the same failure as [ProviderError].
 */
typealias ConnectionError = ProviderError
