/*
 * Holds one process-wide mutable DEBUG_GUI flag, which stays false until some code sets it.
 */
package tv.solvinia.molprovider.module.config

class MolProviderConfig {
    companion object {
        var DEBUG_GUI = false
    }
}
