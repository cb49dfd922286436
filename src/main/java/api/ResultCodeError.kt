package api

/**
 * A failure with a result code and its detail text.
 */
typealias ResultCodeError = app.net.error.CodeBodyError
