/*
 * Declares the getValue and setValue operator pair that Kotlin calls for a delegated var.
 */
package app.observe

import kotlin.reflect.KProperty

interface ReadWriteProperty<in T, V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V

    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
