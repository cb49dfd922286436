/*
 * Declares two hidden-channel option queries for a subclass: drop one server's rows, and list
 * every row.
 */
package app.channeldb;

import java.util.ArrayList;
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenEntity;

/**
 * Access to the hidden-channel options.
 */
public abstract class ChannelOptHiddenDao {
    public abstract void deleteByServerId(int serverId);

    public abstract ArrayList<LiveOptChannelHiddenEntity> getAll();
}
