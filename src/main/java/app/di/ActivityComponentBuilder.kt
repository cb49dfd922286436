package app.di

import android.app.Activity
import dagger.hilt.android.internal.builders.ActivityComponentBuilder as HiltActivityComponentBuilder

/**
 * Builds an activity's component (ViewModelComponent) over the singleton and activity-retained
 * components. The activity must be set before build().
 */
class ActivityComponentBuilder(
    @JvmField val appModule: AppModule,
    @JvmField val appComponent: AppComponent,
) : HiltActivityComponentBuilder {
    @JvmField
    var activity: Activity? = null

    override fun activity(activity: Activity): ActivityComponentBuilder {
        this.activity = activity
        return this
    }

    override fun build(): ViewModelComponent {
        checkNotNull(activity) { Activity::class.java.canonicalName + " must be set" }
        return ViewModelComponent(appModule, appComponent)
    }
}
