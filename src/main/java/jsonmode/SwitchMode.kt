package jsonmode

/** How a JSON value is written for a descriptor: as an object, a list, a map, or a polymorphic object. */
enum class SwitchMode {
    OBJ,
    LIST,
    MAP,
    POLY_OBJ,
}
