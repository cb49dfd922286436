package base

/** Base of the app's one shared holder; the first holder made is kept in [sharedStore]. */
open class SingletonBase {
    companion object {
        @JvmStatic
        var sharedStore: SingletonBase? = null
    }
}
