package enums

/** Ordinals of enum values kept as int codes (see [EnumValues]). */
object EnumOrdinals {
    @JvmStatic
    fun ordinalOf(code: Int): Int = code - 1
}
