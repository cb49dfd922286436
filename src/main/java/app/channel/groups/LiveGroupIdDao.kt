/*
 * Declares abstract add, remove, per-id count and clear operations over a store of integer ids.
 */
package app.channel.groups

abstract class LiveGroupIdDao {
	abstract fun remove(id: Int)

	abstract fun clear()

	abstract fun count(id: Int): Int

	abstract fun add(id: Int)
}
