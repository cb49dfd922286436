package epgstore

import epg.cache.EpgUpdateEntity
import epg3.EpgDbMgr

object EpgUpdateHolder {
    /** Stores a server's EPG update record in the EPG database. */
    fun insert(entity: EpgUpdateEntity) = EpgDbMgr.insertEntry(entity)
}
