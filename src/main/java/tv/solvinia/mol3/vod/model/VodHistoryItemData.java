/*
 * Deprecated VOD list subclass whose toString reports only the inherited id and name. Every other
 * field in that text is a fixed literal.
 */
package tv.solvinia.mol3.vod.model;

import androidx.fragment.app.TextBuilders;

/**
 * Do not use
 */
@Deprecated
public class VodHistoryItemData extends VodListFullData {
    @Override
    public final String toString() {
        // Values such as "position: 0" and "category: null" are constant text and do not come from
        // any field.
        return TextBuilders.appendAndBuild(new StringBuilder("VodHistoryItemData uniqueId: null vodId: ").append(id).append(" vodName: "), name,
                " category: null poster: null genre: null director: null actors: null description: null seasonId: null episodeId: null isTvSeries: 0 reserve1: null reserve2: null reserve3: null position: 0 duration: 0 recordTime: 0 rating: null");
    }
}
