/*
 * Builds the SQL for a name search within one server and stream type, and returns the content
 * DAO's paging source for that query. The keyword is split on single spaces, and each word adds
 * its own GLOB match on vod_name. Results come back ordered by number.
 */
package playlist.policy

import catalog.Server
import media.StreamType
import sql.SqlQuery
import support.toSearchKeyword

internal class SearchQueryBuilder(
    private val delegate: PlaylistPolicyDelegate,
    private val server: Server,
    private val streamType: StreamType,
    private val query: String,
) {
    fun build() = run {
        val sqlToExecute = buildString {
            val transformedQuery = query.toSearchKeyword()
            append("SELECT * FROM contents WHERE ")
            append("server_id=")
            append("'${server.identifier.serverId}'")
            append(" AND ")

            append("vod_type=")
            append("'${streamType.typeCode()}'")

            if (!transformedQuery.isBlank()) {
                // every word of the query has to appear in the name
                for (part in transformedQuery.split(" ")) {
                    append(" AND vod_name GLOB '*' || ")
                    // single quotes are doubled so the word stays inside the SQL literal
                    append("'${part.replace("'", "''")}'")
                    append(" || '*'")
                }
            } else {
                append(" AND vod_name GLOB '*' || ")
                append("'${transformedQuery}'")
                append(" || '*'")
            }
            append(" ORDER BY number ASC")
        }
        delegate.database.getVodContentDao().pagedByQuery(SqlQuery(sqlToExecute))
    }
}
