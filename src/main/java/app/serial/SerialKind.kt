package app.serial

/** The kind of a serial descriptor. */
open class SerialKind {
    override fun toString(): String = javaClass.simpleName
}

/** Kinds of descriptors with elements. */
sealed class Structure : SerialKind() {
    object CLASS : Structure()
}
