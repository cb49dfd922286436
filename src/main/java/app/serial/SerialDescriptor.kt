package app.serial

/** Describes a serial structure: its name, kind and the elements the builder collected. */
class SerialDescriptor(
    val serialName: String,
    val kind: SerialKind,
    val elementsCount: Int,
    builder: SerialBuilder
) {
    val elementNames: List<String> = builder.elements.toList()

    override fun toString(): String = elementNames.joinToString(", ", "$serialName(", ")")
}
