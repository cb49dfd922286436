package callbacks

/** Makes a value on demand, as a lazy initializer. */
typealias ActionCallback = () -> Any
