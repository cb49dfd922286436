/*
 * Starts with a copy of the given extras' entries, or of the empty instance when none are given.
 */
package app.viewmodel

class MutableCreationExtras : CreationExtras {

    constructor() : this(CreationExtras.Empty.INSTANCE)

    constructor(initialExtras: CreationExtras) : super() {
        map.putAll(initialExtras.map)
    }
}
