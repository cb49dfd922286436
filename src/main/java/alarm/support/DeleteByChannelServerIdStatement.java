package alarm.support;

import auth.callbacks.AppDatabase;
import auth.callbacks.SharedSQLiteStatement;

public final class DeleteByChannelServerIdStatement extends SharedSQLiteStatement {
    public DeleteByChannelServerIdStatement(AppDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // One argument at position 1, the channel_server_id, bound by deleteByType.
        return "DELETE FROM alarmdaoitem WHERE channel_server_id=?";
    }
}
