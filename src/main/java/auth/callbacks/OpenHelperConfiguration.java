package auth.callbacks;

import android.content.Context;

import androidx.room.DatabaseConfiguration;

/**
 * Room's DatabaseConfiguration as the generated databases read it: the open helper factory
 * (platform SQLite), the context and the database name.
 */
public final class OpenHelperConfiguration {
    public final q1.PlatformOpenHelperFactory openHelperFactory;
    public final Context context;
    public final String name;
    public final DatabaseConfiguration configuration;

    public OpenHelperConfiguration(DatabaseConfiguration configuration) {
        this.configuration = configuration;
        this.openHelperFactory = new q1.PlatformOpenHelperFactory();
        this.context = configuration.context;
        this.name = configuration.name;
    }
}
