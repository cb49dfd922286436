package com.google.android.exoplayer2.audio

import kotlin.jvm.internal.Ref
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The transaction body of the provider's EPG clean-up, under the merged name the provider calls:
 * removes the programmes that ended before [limitTimeMs] and puts their number in [count].
 * [body] selects the merged body; the provider's clean-up is body 1.
 */
class b_2(private val count: Ref.IntRef, private val limitTimeMs: Long, private val body: Int) : Runnable {
    override fun run() {
        count.element = MolProvider.getEpgDb().epgDao().deleteBeforeTime(limitTimeMs)
    }
}
