package app.di;

/**
 * Combines the listed interfaces and adds no members of its own.
 */
public abstract class ActivityEntryPoints implements x4.a_2, dagger.hilt.android.internal.managers.a_2.a_3,
        dagger.hilt.android.internal.managers.c_2.c_3, d5.a_2 {
}
