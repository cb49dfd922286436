package app.serial

/** Collects the element names of a descriptor being built. */
class SerialBuilder(val serialName: String) {
    val elements: MutableList<String> = ArrayList()
}
