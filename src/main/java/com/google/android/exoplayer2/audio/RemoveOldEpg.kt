package com.google.android.exoplayer2.audio

import kotlin.jvm.internal.Ref
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The transaction body of the provider's EPG clean-up: removes the programmes that ended before
 * [limitTimeMs] and puts their number in [count].
 */
class RemoveOldEpg(private val count: Ref.IntRef, private val limitTimeMs: Long) : Runnable {
    override fun run() {
        count.element = MolProvider.getEpgDb().epgDao().deleteBeforeTime(limitTimeMs)
    }
}
