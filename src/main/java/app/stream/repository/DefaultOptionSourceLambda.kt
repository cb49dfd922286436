/*
 * Resolves the option source for a stream: Xtream identifiers use the repository's app holder
 * helper, and any other protocol goes to the filter options from the provider for that protocol.
 */
package app.stream.repository

import app.content.SourceType
import app.filter.StreamIdentifier
import catchup.options.OptionSource
import kotlinx.coroutines.CoroutineScope

internal class DefaultOptionSourceLambda(val streamIdentifier: StreamIdentifier, val repository: StreamRepository) : suspend (CoroutineScope) -> OptionSource? {
    override suspend fun invoke(scope: CoroutineScope): OptionSource? {
        val defaultSource: OptionSource? = if (streamIdentifier.protocol == SourceType.XtreamSource) {
            repository.appHolder.helper
        } else {
            null
        }
        // A null helper also reaches the provider call, so Xtream streams fall back to the
        // provider too.
        return if (defaultSource == null) {
            repository.providerFor(streamIdentifier.protocol).getFilterOptions(streamIdentifier)
        } else {
            defaultSource
        }
    }
}
