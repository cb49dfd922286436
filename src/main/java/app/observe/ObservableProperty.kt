/*
 * Holds one value behind Kotlin property delegation and lets subclasses veto or react to writes.
 * setValue asks beforeChange first, stores only on true, and then calls afterChange with the old
 * and new values.
 */
package app.observe

import kotlin.reflect.KProperty

abstract class ObservableProperty<V>(initialValue: V) : ReadWriteProperty<Any?, V> {
    private var value: V = initialValue

    open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true

    open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {}

    override fun getValue(thisRef: Any?, property: KProperty<*>): V = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        if (!beforeChange(property, oldValue, value))
            return
        this.value = value
        afterChange(property, oldValue, value)
    }
}
