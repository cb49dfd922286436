package app.callback

/** Builds a value on request. */
typealias ActionCallback = () -> Any
