/*
 * Names Hilt's GeneratedComponentManager, for any component type, as ComponentHolderProvider.
 */
package components

typealias ComponentHolderProvider = dagger.hilt.internal.GeneratedComponentManager<*>
