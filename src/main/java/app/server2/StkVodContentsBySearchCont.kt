/*
 * Keeps the state of a suspended StkServer.vodContentsBySearch call. When resumed, it stores the
 * result, marks the label and calls vodContentsBySearch again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.server2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation of StkServer.vodContentsBySearch. */
class StkVodContentsBySearchCont(
    @JvmField val stkServer: StkServer,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    @JvmField var savedServer: StkServer? = null
    @JvmField var keywords: String? = null
    @JvmField var catId = 0
    @JvmField var result: Any? = null
    @JvmField var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the top bit tells vodContentsBySearch that this is a resume and that it should
        // read its saved fields.
        this.label = this.label or Integer.MIN_VALUE
        return stkServer.vodContentsBySearch(0, null, null, this, false)
    }
}
