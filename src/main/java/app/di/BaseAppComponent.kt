package app.di

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
import service.AppService

/**
 * The activity-retained component's entry points: the activity component builder, the app
 * service, and the retained lifecycle that Hilt clears when the retaining ViewModel is cleared.
 */
abstract class BaseAppComponent : ActivityEntryPoints() {
    private val activityRetainedLifecycle: ActivityRetainedLifecycle =
        ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle()

    abstract override fun activityComponentBuilder(): ActivityComponentBuilder

    abstract fun appService(): AppService

    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = activityRetainedLifecycle
}
