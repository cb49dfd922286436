package app.di;

/**
 * Also implements EntityParser, which BaseApplication.onCreate casts the component to.
 */
public abstract class SingletonEntryPoints implements dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint, dagger.hilt.android.internal.managers.c_2.a_2, dagger.hilt.internal.GeneratedComponent,
        EntityParser {
}
