package app.di

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder

/**
 * Builds the activity-retained component (AppComponent) over the singleton component.
 */
class AppComponentBuilder(@JvmField val appModule: AppModule) : ActivityRetainedComponentBuilder {
    override fun build(): AppComponent = AppComponent(appModule)
}
