package app.di

import com.google.common.collect.ImmutableSet

/**
 * The singleton component's entry points, answered from AppModule's own members: the application
 * injector, the fragment getContext() flags and the activity-retained component builder.
 */
abstract class BaseAppModule : SingletonEntryPoints() {
    abstract fun inject()

    abstract fun flags(): ImmutableSet<*>

    abstract fun appComponentBuilder(): AppComponentBuilder

    override fun injectApplication() {
        inject()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = flags() as Set<Boolean>

    override fun retainedComponentBuilder(): AppComponentBuilder = appComponentBuilder()
}
