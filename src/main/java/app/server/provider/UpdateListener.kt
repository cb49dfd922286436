package app.server.provider

/**
 * The listener the provider reports server data updates to.
 */
typealias UpdateListener = tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
