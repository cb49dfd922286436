/*
 * Pools instances in an array used as a stack: release stores at index count and increments it,
 * and acquire takes the slot at count - 1, clears it and decrements. The constructor fixes the
 * mode. Mode 2 keeps a string instead of an array, so acquire returns null and release returns
 * false. Array modes other than 0 also reject an instance that is already pooled, compared by
 * identity.
 */
package pool

import java.io.Serializable
import pooling.InstancePool

// mode 0 and 1 hold a fixed-size array (mode 1 rejects double releases);
// mode 2 holds a number and a display name instead
open class ObjectPool : InstancePool {
    var mode: Int
    val buffer: Serializable
    var count: Int = 0

    /**
     * Single-argument construction yields mode 2 with an empty display name.
     */
    constructor(maxSize: Int) : this(maxSize, "")

    constructor(maxSize: Int, displayName: String) {
        mode = 2
        count = maxSize
        buffer = displayName
    }

    constructor(initialCapacity: Int, type: Int) {
        mode = type
        // Any type besides 1 and 2 also gets an array, and acquire and release then take their
        // non-zero branch.
        if (type != 1) {
            if (type != 2) {
                if (initialCapacity <= 0) {
                    throw IllegalArgumentException("The max pool size must be > 0")
                }
                buffer = arrayOfNulls<Any>(initialCapacity)
            } else {
                buffer = ""
                count = initialCapacity
            }
            return
        }
        if (initialCapacity <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        buffer = arrayOfNulls<Any>(initialCapacity)
    }

    override fun acquire(): Any? {
        when (mode) {
            0 -> {
                val size = this.count
                var item: Any? = null
                if (size > 0) {
                    // With count 3 this returns arr[2], nulls that slot and leaves count at 2.
                    val ni = size - 1
                    val arr = buffer as Array<Any?>
                    item = arr[ni]
                    arr[ni] = null
                    count = ni
                }
                return item
            }
            else -> {
                val size = this.count
                var item: Any? = null
                if (size > 0) {
                    val ni = size - 1
                    val arr = buffer as? Array<Any?> ?: return null
                    item = arr[ni]
                    arr[ni] = null
                    count = ni
                }
                return item
            }
        }
    }

    override fun release(instance: Any?): Boolean {
        when (mode) {
            0 -> {
                val s = count
                val arr = buffer as Array<Any?>
                // A full pool returns false and keeps no reference to the instance.
                if (s < arr.size) {
                    arr[s] = instance
                    count = s + 1
                    return true
                }
                return false
            }
            else -> {
                if (buffer !is Array<*>) return false
                // Uses === across the occupied slots, so an equal but distinct object is accepted;
                // a repeat throws IllegalStateException.
                for (i in 0 until count) {
                    val arr = buffer as Array<Any?>
                    if (arr[i] === instance) {
                        throw IllegalStateException("Already in the pool!")
                    }
                }
                val s = count
                val arr = buffer as Array<Any?>
                if (s < arr.size) {
                    arr[s] = instance
                    count = s + 1
                    return true
                }
                return false
            }
        }
    }
}
