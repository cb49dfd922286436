/*
 * Fetches the items of one filter group from the provider for the stream's protocol, and accepts
 * only Stalker identifiers.
 */
package app.stream.repository

import app.content.SourceType
import app.filter.FilterOption
import app.filter.StreamIdentifier
import kotlinx.coroutines.CoroutineScope

internal class FilterPayloadLambda(val streamIdentifier: StreamIdentifier, val repository: StreamRepository, val filterPayload: FilterOption.KeyedOption.GroupOption) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Any other protocol throws IllegalArgumentException before the provider is looked up.
        require(
            streamIdentifier.protocol == SourceType.StalkerSource
        )
        return repository.providerFor(streamIdentifier.protocol)
            .getFilterGroupItems(streamIdentifier, filterPayload)
    }
}
