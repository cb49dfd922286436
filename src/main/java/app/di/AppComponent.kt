/*
 * Builds and hands out app-wide objects: an AppService and a DravaBex through provider fields set
 * up at construction, plus functions for the current locale, a date pattern, a word repository and
 * a TMDB client. Each factory reads the Android context from appModule.contextModule and checks it
 * with Checks.requireProvided before using it. The word repository's database is shared across the
 * process through UsRoomDatabase.INSTANCE, while each provideTmdbApi call builds a fresh HTTP and
 * REST client.
 */
package app.di

import android.preference.PreferenceManager
import app.language.LanguageManager
import app.locale.LanguageOption
import app.net.error.LocaleInterceptor
import app.search.words.WordRepository
import app.tmdb.retriever.TmdbApi
import checks.Checks
import com.google.gson.Gson
import database.DatabaseBuilders
import inject.ValueProvider
import inject.cache.CachingProvider
import java.util.Locale
import network.gson.GsonConverter
import network.http.HttpClient
import network.rest.RestClient
import service.AppService
import service.impl.DefaultAppService
import tv.solvinia.mol3.universalsearch.persistance.UsRoomDatabase
import tv.solvinia.molprovider.util.DatePattern
import tv.solvinia.onlinesubtitles.DravaBex

class AppComponent(@JvmField val appModule: AppModule) : BaseAppComponent() {
    @JvmField
    val self: AppComponent = this

    @JvmField
    var appServiceProvider: ValueProvider<AppService>

    @JvmField
    var subtitleProvider: ValueProvider<DravaBex>

    init {
        // Id 0 is paired with AppService and id 1 with DravaBex, matching the branches in
        // ProviderFactory.get; each factory is stored wrapped in a CachingProvider unless it
        // already is one, so appService() and subtitleProvider.get() go through that wrapper.
        val appServiceFactory: ValueProvider<AppService> = ProviderFactory(0)
        appServiceProvider =
            if (appServiceFactory !is CachingProvider<*>) CachingProvider(appServiceFactory) else appServiceFactory
        val subtitleFactory: ValueProvider<DravaBex> = ProviderFactory(1)
        subtitleProvider =
            if (subtitleFactory !is CachingProvider<*>) CachingProvider(subtitleFactory) else subtitleFactory
    }

    /**
     * Each call creates a new ActivityComponentBuilder that holds this component and its module.
     */
    override fun activityComponentBuilder(): ActivityComponentBuilder {
        val component = self
        val module = appModule
        return ActivityComponentBuilder(module, component)
    }

    override fun appService(): AppService {
        return appServiceProvider.get()
    }

    /**
     * Asks LanguageManager for the language set for the app context and converts it with
     * LanguageOption.toLocale; provideTmdbApi uses the result to build its LocaleInterceptor.
     */
    fun currentLocale(): Locale {
        val context = appModule.contextModule.context
        Checks.requireProvided(context)
        return LanguageOption.toLocale(LanguageManager.getInstance().getCurrentLanguage(context))
    }

    /**
     * id 0 builds DefaultAppService, id 1 an DravaBex, and any other id throws
     * AssertionError. The cast is unchecked, so each id must be paired with the matching T.
     */
    class ProviderFactory<T>(@JvmField val id: Int) : ValueProvider<T> {
        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            val id = id
            if (id != 0) {
                if (id != 1) {
                    throw AssertionError(id)
                }
                val subtitle = DravaBex.create()
                Checks.requireProvided(subtitle)
                return subtitle as T
            }
            return DefaultAppService() as T
        }
    }

    companion object {
        @JvmStatic
        fun provideDatePattern(component: AppComponent): DatePattern {
            val context = component.appModule.contextModule.context
            Checks.requireProvided(context)
            // The date fields are appended as long year, short month and long day, in that order,
            // before build() is called.
            val builder = DatePattern.Builder(context)
            builder.appendYear(DatePattern.Builder.Year.LONG)
            builder.appendMonth(DatePattern.Builder.Month.SHORT)
            builder.appendDay(DatePattern.Builder.Day.LONG)
            val pattern = builder.build()
            Checks.requireProvided(pattern)
            return pattern
        }

        @JvmStatic
        fun provideWordRepository(component: AppComponent): WordRepository {
            val context = component.appModule.contextModule.context
            Checks.requireProvided(context)
            var database = UsRoomDatabase.INSTANCE
            // The database is built on first use and stored in UsRoomDatabase.INSTANCE for later
            // calls to reuse.
            if (database == null) {
                // INSTANCE is read a second time inside the lock, so when two threads both saw
                // null, only the first thread to enter builds and stores a database, and the
                // second reuses it.
                synchronized(UsRoomDatabase) {
                    database = UsRoomDatabase.INSTANCE
                    if (database == null) {
                        val builder = DatabaseBuilders.builder(
                            context.applicationContext,
                            UsRoomDatabase::class.java,
                            "search_database"
                        )
                        builder.migrationRequired = false
                        builder.destructiveOnDowngrade = true
                        database = builder.build()
                        UsRoomDatabase.INSTANCE = database
                    }
                }
            }
            // database is non-null here, because INSTANCE was either already set or has just been
            // built in the locked block.
            val wordDao = database!!.usDao()
            Checks.requireProvided(wordDao)
            return WordRepository(wordDao)
        }

        @JvmStatic
        fun provideTmdbApi(component: AppComponent): TmdbApi? {
            val context = component.appModule.contextModule.context
            Checks.requireProvided(context)
            val locale = component.currentLocale()
            // The locale is captured when the client is created, so only clients built after a
            // language change pick up the new language.
            val interceptor = LocaleInterceptor(locale, 2)
            val clientBuilder = HttpClient.Builder()
            clientBuilder.interceptors.add(interceptor)
            val client = HttpClient(clientBuilder)
            val restBuilder = RestClient.Builder()
            restBuilder.client = client
            // Setting the mol3.tmdb.url system property overrides the base URL; otherwise the
            // built-in default is used.
            restBuilder.baseUrl(System.getProperty("mol3.tmdb.url", "https://api.themoviedb.org/3/")!!)
            val gson = Gson()
            val converter = GsonConverter(gson)
            restBuilder.converterFactories.add(converter)
            val restClient = restBuilder.build()
            // The preference defaults to 1, so the API is enabled when the setting was never
            // written; any other stored value, such as 0, makes this return null even though the
            // client was already built, so callers must handle null.
            return if (PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt("pref_settings_player_metadata_api_enabled", 1) == 1
            ) restClient.create(TmdbApi::class.java) else null
        }
    }
}
