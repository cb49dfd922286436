/*
 * Holds one shared SingletonBase as instance: on first use it reuses SingletonBase.sharedStore,
 * filling it with a new SingletonHolder when null.
 */
package app.holder

import base.SingletonBase

class SingletonHolder : SingletonBase() {
    companion object {
        private val store: SingletonBase

        val instance: SingletonBase
            get() = store

        init {
            if (SingletonBase.sharedStore == null) {
                SingletonBase.sharedStore = SingletonHolder()
            }
            store = SingletonBase.sharedStore!!
        }
    }
}
