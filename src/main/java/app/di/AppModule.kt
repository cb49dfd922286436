/*
 * Gives AppComponentBuilder this module and supplies an ExternalPlayerResolver built from the
 * application's PackageManager; inject() does nothing and flags() returns an empty set.
 */
package app.di

import app.externalplayer.ExternalPlayerResolver
import appcontext.AppContextModule
import checks.Checks
import com.google.common.collect.ImmutableSet
import tv.solvinia.mol3.MyTvOnlineApp

class AppModule(@JvmField val contextModule: AppContextModule) : BaseAppModule() {
    @JvmField
    val self: AppModule = this

    override fun inject() {}

    override fun flags(): ImmutableSet<*> {
        return ImmutableSet.of<Any>()
    }

    override fun appComponentBuilder(): AppComponentBuilder {
        return AppComponentBuilder(self)
    }

    companion object {
        @JvmStatic
        fun createPackageInfoProvider(module: AppModule): ExternalPlayerResolver {
            val application = Checks.application(module.contextModule.context)
            Checks.requireProvided(application)
            // Throws IllegalArgumentException unless the application behind the context is a
            // MyTvOnlineApp.
            require(application is MyTvOnlineApp)
            val packageManager = application.packageManager
            return ExternalPlayerResolver(packageManager)
        }
    }
}
