/*
 * Gives app.channeldb.PinGroupDaoBase the name LiveChannelGrpOptLockDao in this package.
 */
package option

typealias LiveChannelGrpOptLockDao = app.channeldb.PinGroupDaoBase
