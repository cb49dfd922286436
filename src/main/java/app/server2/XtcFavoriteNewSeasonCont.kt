/*
 * Keeps the state of a suspended XtcServer.updateFavoriteXtcNewSeason call across suspensions. The
 * fields hold the running iterator, the current favorite entity, refs, texts and numbers so the
 * work can continue where it stopped. On resume, invokeSuspend saves the result, sets the top bit
 * of label and calls updateFavoriteXtcNewSeason again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.server2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref.ObjectRef as v_2
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity

/** Continuation of XtcServer.updateFavoriteXtcNewSeason. */
class XtcFavoriteNewSeasonCont(
    @JvmField val xtcServer: XtcServer,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    @JvmField var savedServer: XtcServer? = null
    @JvmField var firstRef: v_2<Any?>? = null
    @JvmField var iterator: Iterator<*>? = null
    @JvmField var favorite: VodFavoriteEntity? = null
    @JvmField var firstText: String? = null
    @JvmField var secondRef: v_2<Any?>? = null
    @JvmField var thirdRef: v_2<Any?>? = null
    @JvmField var secondText: String? = null
    @JvmField var thirdText: String? = null
    @JvmField var firstInt = 0
    @JvmField var secondInt = 0
    @JvmField var longValue = 0L
    @JvmField var result: Any? = null
    @JvmField var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        // The call passes this continuation, which lets the function see the flagged label and
        // continue from the saved fields.
        return XtcServer.updateFavoriteXtcNewSeason(xtcServer, this)
    }
}
