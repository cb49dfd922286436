package tv.solvinia.mol3

import android.app.Application
import android.app.Instrumentation
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.Shadows
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation

/**
 * Starts the manifest's content providers before the Application's onCreate, in their initOrder, as
 * Android does when it binds an app (Robolectric starts none). Firebase's init provider is one of them.
 * The device is a plain one without the vendor's tuner tool: binding its service fails, as on Android
 * (Robolectric would otherwise connect it with a null name and binder). As Android's runtime, it has a
 * default handler for uncaught exceptions, which logs the crash (Crashlytics hands on to it and fails
 * without one).
 */
@Implements(Instrumentation::class)
class ProvidersFirstInstrumentation : ShadowInstrumentation() {

    @Implementation
    protected fun callApplicationOnCreate(app: Application) {
        Shadows.shadowOf(app).declareActionUnbindable("tv.solvinia.mytvonline.gardabex.TUNE")
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("FATAL EXCEPTION: ${thread.name}")
            e.printStackTrace()
        }
        @Suppress("DEPRECATION")
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
        providers?.sortedByDescending { it.initOrder }?.forEach { info ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
        }
        app.onCreate()
    }
}
