/*
 * Runnable that performs one batch of live-TV database writes, picked by opType, over the items
 * list, using DAOs fetched from MolProvider at each step. The favorite-group branch clears each
 * group with moveChannel and reinserts its channels in one transaction per group; the hidden-group
 * branch clears the table and inserts all rows in one transaction; the position branch issues one
 * updateChannel per channel; the default branch writes server order. The element type of items
 * must match opType, or the casts throw ClassCastException.
 */
package live.db.coroutines;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import auth.callbacks.p_2;

import app.favorites.data.ChannelDaoImpl;
import app.favorites.data.FavoriteChannelDao;
import app.channeldb.ChannelOptGroupHiddenDaoImpl;

import tv.solvinia.molprovider.module.db.MolProvider;
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity;
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity;
import tv.solvinia.molprovider.module.model.live.LiveOptGroupHiddenSet;
import tv.solvinia.molprovider.util.MClog;

public final class LiveDbTask implements Runnable {
    public final int opType;
    /**
     * FavGroupData for types 0 and 2, LiveOptGroupHiddenSet for 1, and Number otherwise.
     */
    public final List<?> items;

    public LiveDbTask(List<?> items, int opType) {
        this.opType = opType;
        // The list reference is kept as given, so changes made to it before run are seen by run.
        this.items = items;
    }

    @Override
    public void run() {
        String str;

        // 0 replaces each favorite group's channels, 1 replaces the hidden option groups, 2
        // updates favorite channel positions, any other value reorders servers.
        switch (opType) {
            case 0: {
                Iterator<?> iterator = items.iterator();
                while (iterator.hasNext()) {
                    LiveFavoriteChannelEntity.FavGroupData group = (LiveFavoriteChannelEntity.FavGroupData) iterator.next();

                    str = "LiveDbMgr";
                    MClog.d(str, "replaceFavGroupChannels delete channel in favGroup(" + group.favGroupId + ")");

                    String dbPath = MolProvider.Companion.getDbRootPath();
                    FavoriteChannelDao dao = MolProvider.Companion.getLiveDb().liveFavoriteChannelDao();
                    // Runs before, and outside, the insert transaction below; the log above calls
                    // this step a delete.
                    dao.moveChannel(group.channelType, group.favGroupId);

                    List<LiveFavoriteChannelEntity> inserts = new ArrayList();

                    Iterator channelIterator = group.favChannels.iterator();
                    while (channelIterator.hasNext()) {
                        LiveFavoriteChannelEntity.FavChannelData channelData = (LiveFavoriteChannelEntity.FavChannelData) channelIterator.next();
                        LiveFavoriteChannelEntity.ChannelData channel = channelData.favChannel;
                        // Group id comes from the group; identity fields, name, logo and adult
                        // flag from favChannel; position from the FavChannelData wrapper; the 0
                        // and -1 arguments are the same for every row.
                        inserts.add(new LiveFavoriteChannelEntity(0,
                                group.favGroupId, channel.serverId, channel.channelType, channel.streamId, channel.groupId, channel.netId,
                                channel.tpId, channel.tsId, channelData.position, -1, channel.name, channel.logo, channel.adult));
                    }

                    // A group with no channels is only cleared, with no transaction opened.
                    if (!inserts.isEmpty()) {
                        str = "LiveDbMgr";
                        int favGroupId = group.favGroupId;
                        StringBuilder builder = new StringBuilder();

                        MClog.d(str, builder.append("replaceFavGroupChannels insert channel - favGroupId:" + favGroupId + ", channel count:").append(inserts.size()).toString());
                        dbPath = MolProvider.Companion.getDbRootPath();
                        // The cast exposes db and insertAdapter; it throws ClassCastException if
                        // the DAO is another implementation.
                        ChannelDaoImpl daoImpl = (ChannelDaoImpl) MolProvider.Companion.getLiveDb().liveFavoriteChannelDao();
                        p_2 database = daoImpl.db;
                        // All inserts for a group run between beginTransaction() and the endTransaction() in finally. An
                        // exception from insertAndReturnIdsList skips setTransactionSuccessful().
                        database.assertNotSuspendingTransaction();
                        database.beginTransaction();
                        try {
                            daoImpl.insertAdapter.insertAndReturnIdsList(inserts);
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    }
                }

                return;
            }
            case 1: {
                String dbPath = MolProvider.Companion.getDbRootPath();
                // Clearing happens outside the transaction; an empty items list leaves the table
                // empty, with an insert of zero rows.
                MolProvider.Companion.getLiveDb().liveOptGroupHiddenDao().deleteAll();
                ArrayList<LiveOptGroupHiddenEntity> entities = new ArrayList();
                for (LiveOptGroupHiddenSet next : (List<LiveOptGroupHiddenSet>) this.items) {
                    // Each hidden set becomes one row carrying server id, channel type and group
                    // id, with 0 passed first.
                    entities.add(new LiveOptGroupHiddenEntity(0, next.getServerId(), next.getChannelType(), next.getGroupId()));
                }

                dbPath = MolProvider.Companion.getDbRootPath();
                ChannelOptGroupHiddenDaoImpl dao = (ChannelOptGroupHiddenDaoImpl) MolProvider.Companion.getLiveDb().liveOptGroupHiddenDao();
                p_2 database = dao.database;
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    dao.__insertionAdapterOfLiveOptGroupHiddenEntity.insertAndReturnIdsList(entities);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return;
            }
            case 2: {
                Iterator<?> iterator = items.iterator();
                while (iterator.hasNext()) {
                    LiveFavoriteChannelEntity.FavGroupData data = (LiveFavoriteChannelEntity.FavGroupData) iterator.next();

                    str = "LiveDbMgr";
                    MClog.d(str, "updateFavGroupChannelsPosition favGroupId:" + data.favGroupId);
                    Iterator<LiveFavoriteChannelEntity.FavChannelData> favIterator = data.favChannels.iterator();

                    // Each channel is updated in its own DAO call with no surrounding transaction,
                    // so a failure midway leaves earlier positions written.
                    while (favIterator.hasNext()) {
                        LiveFavoriteChannelEntity.FavChannelData fav = favIterator.next();
                        LiveFavoriteChannelEntity.ChannelData channel = fav.favChannel;
                        String dbPath = MolProvider.Companion.getDbRootPath();
                        FavoriteChannelDao dao = MolProvider.Companion.getLiveDb().liveFavoriteChannelDao();

                        // The group id, channel identity fields, new position and stream id are
                        // passed in that DAO's parameter order.
                        dao.updateChannel(data.favGroupId, channel.serverId, channel.channelType,
                                channel.groupId, channel.netId, channel.tpId, channel.tsId, fav.position, channel.streamId);
                    }
                }

                return;
            }
            default: {
                // Items are server ids in display order, and each index becomes that server's
                // position. Example: [7, 3] puts server 7 at 0 and server 3 at 1.
                int position = 0;
                for (Object item : items) {
                    // position goes negative only if the counter overflows past Integer.MAX_VALUE;
                    // throwIndexOverflow is then called.
                    if (position < 0) {
                        kotlin.collections.CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    // Unboxing through Number accepts Integer or Long ids; a Long outside the int
                    // range is truncated by intValue.
                    int favGroupId = ((Number) item).intValue();
                    String dbPath = MolProvider.Companion.getDbRootPath();
                    // Each update is its own call, so a failure keeps the orders already written.
                    MolProvider.Companion.getGalveNia().serverDao().updateOrder(favGroupId, position);
                    ++position;
                }
            }
        }
    }
}
