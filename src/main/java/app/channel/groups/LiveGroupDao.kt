/*
 * Declares abstract lookups of live group rows by group or all at once, plus deletion by group id.
 */
package app.channel.groups

abstract class LiveGroupDao {
	abstract fun getByGroup(groupId: Int): ArrayList<LiveGroupEntity>

	abstract fun getAll(): ArrayList<LiveGroupEntity>

	abstract fun delete(groupId: Int)
}
