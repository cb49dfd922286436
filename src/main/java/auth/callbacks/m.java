package auth.callbacks;

import androidx.room.InvalidationTracker;

import java.util.Map;
import java.util.Set;

/**
 * Room's InvalidationTracker for a database's tables.
 */
public class m extends InvalidationTracker {
    public m(p_2 database, Map<String, String> shadowTablesMap, Map<String, Set<String>> viewTables, String... tableNames) {
        super(database, shadowTablesMap, viewTables, tableNames);
    }
}
