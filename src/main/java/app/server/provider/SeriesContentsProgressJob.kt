/*
 * Suspends the caller for about two minutes while publishing SERIES_CONTENTS progress from 90 to
 * 100 percent, one report per six-second wait.
 */
package app.server.provider

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.RegistServerListener

/**
 * SERIES_CONTENTS 진행률을 90%에서 100%까지 6초 간격으로 20번 발행.
 */
suspend fun seriesContentsProgressJob(
    entity: ServerEntity,
    listener: RegistServerListener
) {
    for (i in 1..<21) {
        // Because i/2 truncates, 90 is sent once, 91 through 99 twice each, and 100 once on the
        // twentieth pass.
        listener.onProgress(entity, ConnectStep.SERIES_CONTENTS, 90 + i / 2)
        // The wait also follows the final 100 report, so the function returns six seconds after
        // it.
        delay(6000L)
    }
}
