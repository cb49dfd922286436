/*
 * Declares the abstract database class that hands out the live-channel DAOs, and the schema
 * migration from version 1 to 2. Each abstract getter is left to a subclass to supply. The plain
 * functions after the getters are aliases that each call exactly one getter, so several names
 * reach the same DAO source. MIGRATION_1_2 adds name, logo and adult columns to the favorite
 * channel table. It then back-fills them from the channels table inside one transaction, reading
 * every favorite first and writing the completed rows back afterwards.
 */
package tv.solvinia.molprovider.module.db.live

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.channel.db.ChannelDao
import app.channel.db.ChannelStatusDao
import app.favorites.data.FavoriteChannelDao
import livedb.FavoriteGroupDao
import app.channel.groups.LiveGroupDao
import app.channel.groups.LiveGroupStore
import auth.callbacks.p_2
import option.LiveChannelGrpOptLockDao
import option.LiveChannelOptAudioDao
import option.LiveChannelOptGroupHiddenDao
import option.LiveChannelOptLockDao
import option.LiveChannelOptSubtitleDao
import option.LiveChannelOptSubtitleHistoryDao
import option.LiveGroupOptLockDao
import app.favorites.data.ChannelListStore
import livedb.ChannelUpdateDao
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.util.MClog

abstract class LiveDatabase : p_2() {
    abstract fun getChannelDao(): ChannelDao

    abstract fun getChannelStatusDao(): ChannelStatusDao

    /**
     * The return type here is the group lock DAO, while getChannelOptLockDao2 returns the channel
     * lock DAO; callers must pick by type, not by getter name.
     */
    abstract fun getChannelOptLockDao(): LiveGroupOptLockDao

    abstract fun getChannelOptGroupHiddenDao(): LiveChannelOptGroupHiddenDao

    abstract fun getGroupOptionDao(): LiveChannelGrpOptLockDao

    abstract fun getChannelOptLockDao2(): LiveChannelOptLockDao

    /**
     * This getter returns the subtitle history DAO; the plain subtitle DAO comes from
     * getChannelOptSubtitleDao2.
     */
    abstract fun getChannelOptSubtitleDao(): LiveChannelOptSubtitleHistoryDao

    abstract fun getChannelOptAudioDao(): LiveChannelOptAudioDao

    abstract fun getChannelOptSubtitleDao2(): LiveChannelOptSubtitleDao

    /**
     * Despite its name, this getter returns ChannelListStore, not a favorite channel or group DAO.
     */
    abstract fun getFavoriteDao(): ChannelListStore

    abstract fun getFavoriteChannelDao(): FavoriteChannelDao

    abstract fun getFavoriteGroupDao(): FavoriteGroupDao

    abstract fun getGroupDao(): LiveGroupDao

    abstract fun getGroupDao2(): LiveGroupStore

    abstract fun getHistoryDao(): ChannelUpdateDao

    /**
     * From here on every function only forwards to one abstract getter, so pairs such as
     * channelDao and liveChannelDao return whatever getChannelDao returns.
     */
    fun channelDao(): ChannelDao = getChannelDao()

    fun liveChannelDao(): ChannelDao = getChannelDao()

    fun channelStatusDao(): ChannelStatusDao = getChannelStatusDao()

    fun channelFavoriteDao(): FavoriteChannelDao = getFavoriteChannelDao()

    fun favoriteChannelDao(): FavoriteChannelDao = getFavoriteChannelDao()

    fun liveFavoriteChannelDao(): FavoriteChannelDao = getFavoriteChannelDao()

    fun favoriteGroupDao(): FavoriteGroupDao = getFavoriteGroupDao()

    /**
     * Goes through getFavoriteDao, so it yields ChannelListStore rather than FavoriteGroupDao.
     */
    fun liveFavoriteGroupDao(): ChannelListStore = getFavoriteDao()

    /**
     * Returns the same FavoriteGroupDao source as favoriteGroupDao.
     */
    fun liveFavEditHistoryDao(): FavoriteGroupDao = getFavoriteGroupDao()

    fun channelListStoreDao(): ChannelListStore = getFavoriteDao()

    fun groupStoreDao(): LiveGroupStore = getGroupDao2()

    fun liveGroupStore(): LiveGroupStore = getGroupDao2()

    fun liveChannelOptAudioDao(): LiveChannelOptAudioDao = getChannelOptAudioDao()

    fun channelOptAudioDao(): LiveChannelOptAudioDao = getChannelOptAudioDao()

    fun liveOptChannelAudioDao(): LiveChannelOptAudioDao = getChannelOptAudioDao()

    fun liveChannelOptSubtitleDao(): LiveChannelOptSubtitleDao = getChannelOptSubtitleDao2()

    fun channelOptSubtitleDao(): LiveChannelOptSubtitleDao = getChannelOptSubtitleDao2()

    fun liveOptChannelSubtitleDao(): LiveChannelOptSubtitleDao = getChannelOptSubtitleDao2()

    fun liveChannelOptLockDao(): LiveChannelOptLockDao = getChannelOptLockDao2()

    fun liveOptChannelLockDao(): LiveChannelOptLockDao = getChannelOptLockDao2()

    fun liveChannelOptSubtitleHistoryDao(): LiveChannelOptSubtitleHistoryDao = getChannelOptSubtitleDao()

    /**
     * Goes through getChannelOptSubtitleDao, the same source as liveChannelOptSubtitleHistoryDao.
     */
    fun liveOptChannelHiddenDao(): LiveChannelOptSubtitleHistoryDao = getChannelOptSubtitleDao()

    fun groupDao(): LiveGroupDao = getGroupDao()

    fun liveChannelOptGroupHiddenDao(): LiveChannelOptGroupHiddenDao = getChannelOptGroupHiddenDao()

    fun liveOptGroupHiddenDao(): LiveChannelOptGroupHiddenDao = getChannelOptGroupHiddenDao()

    /**
     * Both pin-group aliases reach the group option lock DAO through getGroupOptionDao.
     */
    fun pinGroupDao(): LiveChannelGrpOptLockDao = getGroupOptionDao()

    fun liveOptPinGroupDao(): LiveChannelGrpOptLockDao = getGroupOptionDao()

    /**
     * Both group lock aliases call getChannelOptLockDao, whose return type is the group lock DAO.
     */
    fun groupOptLockDao(): LiveGroupOptLockDao = getChannelOptLockDao()

    fun liveOptGroupLockDao(): LiveGroupOptLockDao = getChannelOptLockDao()

    fun historyDao(): ChannelUpdateDao = getHistoryDao()

    fun channelUpdateDao(): ChannelUpdateDao = getHistoryDao()

    companion object {
        // @JvmField exposes the migration as a plain static field, so Java code can read it
        // without a getter.
        @JvmField
        val MIGRATION_1_2 =
            object : Migration(1, 2) {
                // Requires the version 1 favorite table to hold its first eleven columns in the
                // order read below, and a channels table with name, stream_logo and is_adult.
                override fun migrate(database: SupportSQLiteDatabase) {
                    MClog.r("LiveDatabase", "migrate_1_2 start")

                    // The column changes, reads and inserts all commit together, and only if
                    // setTransactionSuccessful runs before endTransaction.
                    database.beginTransaction()
                    // SQLite needs a non-null DEFAULT to add a NOT NULL column to a table that has
                    // rows, so existing favorites start with '', '' and 0 until back-filled.
                    database.execSQL("ALTER TABLE ${LiveFavoriteChannelEntity.TB_NAME} ADD COLUMN name TEXT NOT NULL DEFAULT ''")
                    database.execSQL("ALTER TABLE ${LiveFavoriteChannelEntity.TB_NAME} ADD COLUMN stream_logo TEXT NOT NULL DEFAULT ''")
                    database.execSQL("ALTER TABLE ${LiveFavoriteChannelEntity.TB_NAME} ADD COLUMN is_adult INTEGER NOT NULL DEFAULT 0")

                    // Rows are gathered here and written only after the read cursor is closed, so
                    // the table is not changed while it is being iterated.
                    val updateList = mutableListOf<LiveFavoriteChannelEntity>()

                    // Fill the new columns of each favorite from its matching channel row
                    database.query("SELECT * FROM ${LiveFavoriteChannelEntity.TB_NAME}")?.let { cursor ->
                        MClog.r(
                            "LiveDatabase",
                            "migrate1To2 favorite size:${cursor.count}",
                        )

                        // On an empty favorite table the loop never runs, updateList stays empty
                        // and the migration only adds the columns.
                        while (cursor.moveToNext()) {
                            // SELECT * is read by position, so indices 0 to 10 depend on the
                            // column order. The new columns sit after them and are not read.
                            val number = cursor.getInt(0)
                            val favGroupId = cursor.getInt(1)
                            val serverId = cursor.getInt(2)
                            val channelType = cursor.getInt(3)
                            // The stream id is the only value read as a Long.
                            val streamId = cursor.getLong(4)
                            val groupId = cursor.getInt(5)
                            val tunerNetId = cursor.getInt(6)
                            val tunerTpId = cursor.getInt(7)
                            val tunerTsId = cursor.getInt(8)
                            val position = cursor.getInt(9)
                            val displayNumber = cursor.getInt(10)

                            // The block yields a built entity or null; return@run leaves only this
                            // block, never migrate itself.
                            val updatedEntity = run {
                                MClog.d(
                                    "LiveDatabase",
                                    "buildLiveFavoriteChannel start - number: $number, favGroupId:$favGroupId, serverId:$serverId, channelType:$channelType, groupId:$groupId, streamId:$streamId",
                                )

                                // Matches on four keys with their numbers written straight into
                                // the SQL. For example, serverId 3, channelType 1, groupId 20 and
                                // streamId 5001 select the channels row where server_id=3 AND
                                // channel_type=1 AND group_id=20 AND stream_id=5001.
                                database.query(
                                    "SELECT " +
                                        "name, stream_logo, is_adult " +
                                        "FROM channels " +
                                        "WHERE server_id=$serverId " +
                                        "AND channel_type=$channelType " +
                                        "AND group_id=$groupId " +
                                        "AND stream_id=$streamId",
                                )?.let { channelCursor ->
                                    if (channelCursor.count == 0) {
                                        channelCursor.close()
                                        MClog.e(
                                            "LiveDatabase",
                                            "buildLiveFavoriteChannel empty channel",
                                        )

                                        return@run null
                                    }

                                    // If several channel rows match, only the first one fills the
                                    // new columns.
                                    channelCursor.moveToFirst()

                                    val channelName = channelCursor.getString(0)
                                    val channelLogo = channelCursor.getString(1)
                                    val isAdult = channelCursor.getInt(2)
                                    MClog.d(
                                        "LiveDatabase",
                                        "buildLiveFavoriteChannel channel name:$channelName, logo:$channelLogo, adult:$isAdult",
                                    )

                                    // Copies the eleven original values and adds the three channel
                                    // values. A null logo becomes "". The cursor is closed only
                                    // after the entity is built.
                                    return@run LiveFavoriteChannelEntity(
                                        number = number,
                                        favGroupId = favGroupId,
                                        serverId = serverId,
                                        channelType = channelType,
                                        streamId = streamId,
                                        groupId = groupId,
                                        tunerNetId = tunerNetId,
                                        tunerTpId = tunerTpId,
                                        tunerTsId = tunerTsId,
                                        position = position,
                                        displayNumber = displayNumber,
                                        name = channelName,
                                        logo = channelLogo ?: "",
                                        adult = isAdult,
                                    ).also { channelCursor.close() }
                                } ?: return@run null
                            }

                            // Favorites without a matching channel are dropped here.
                            updatedEntity?.let {
                                updateList.add(it)
                            }
                        }

                        cursor.close()
                    }

                    // Each collected favorite is inserted again with all fourteen columns. Under
                    // CONFLICT_REPLACE, an insert that clashes with an existing row on a unique or
                    // primary key replaces that row.
                    updateList.forEach { favoriteChannel ->
                        ContentValues().apply {
                            // value is an Int var reused for every Int column, so each put picks
                            // the Int overload.
                            var value = favoriteChannel.number
                            put("number", value)

                            value = favoriteChannel.favGroupId
                            put("favorite_group_id", value)

                            value = favoriteChannel.serverId
                            put("server_id", value)

                            value = favoriteChannel.channelType
                            put("channel_type", value)

                            // The stream id stays a separate Long so put stores it through the
                            // Long overload.
                            val streamId = favoriteChannel.streamId
                            put("stream_id", streamId)

                            value = favoriteChannel.groupId
                            put("group_id", value)

                            value = favoriteChannel.tunerNetId
                            put("tuner_net_id", value)

                            value = favoriteChannel.tunerTpId
                            put("tuner_tp_id", value)

                            value = favoriteChannel.tunerTsId
                            put("tuner_ts_id", value)

                            value = favoriteChannel.position
                            put("position", value)

                            value = favoriteChannel.displayNumber
                            put("display_number", value)

                            put("name", favoriteChannel.name)

                            put("stream_logo", favoriteChannel.logo)

                            put("is_adult", favoriteChannel.adult)

                            // The insert uses the table name constant, as the ALTER and SELECT
                            // statements above do.
                            database.insert(LiveFavoriteChannelEntity.TB_NAME, SQLiteDatabase.CONFLICT_REPLACE, this)
                        }
                    }

                    // Without this call, endTransaction would roll back everything, including the
                    // added columns.
                    database.setTransactionSuccessful()
                    database.endTransaction()

                    MClog.r("LiveDatabase", "migrate_1_2 end")
                }
            }
    }
}
