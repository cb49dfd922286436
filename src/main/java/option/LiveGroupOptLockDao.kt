/*
 * Gives app.channeldb.GroupOptLockDaoBase the name LiveGroupOptLockDao in this package.
 */
package option

typealias LiveGroupOptLockDao = app.channeldb.GroupOptLockDaoBase
