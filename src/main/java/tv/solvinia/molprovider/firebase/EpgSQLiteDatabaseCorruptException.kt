/*
 * A separate SQLiteDatabaseCorruptException subtype that carries only a message.
 */
package tv.solvinia.molprovider.firebase

import android.database.sqlite.SQLiteDatabaseCorruptException

class EpgSQLiteDatabaseCorruptException(msg: String) : SQLiteDatabaseCorruptException(msg)
