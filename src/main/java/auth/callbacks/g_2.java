package auth.callbacks;

import android.content.Context;

import androidx.room.DatabaseConfiguration;

/**
 * Room's DatabaseConfiguration as the generated databases read it: a is the open helper factory
 * (platform SQLite), b the context and c the database name.
 */
public final class g_2 {
    public final q1.c_2 a;
    public final Context b;
    public final String c;
    public final DatabaseConfiguration configuration;

    public g_2(DatabaseConfiguration configuration) {
        this.configuration = configuration;
        this.a = new q1.c_2();
        this.b = configuration.context;
        this.c = configuration.name;
    }
}
