/*
 * Loads subtitle language attributes from a bundled JSON asset on a background AsyncTask and
 * delivers them on the main thread to a listener. load wraps fetchAttributes so the result is also
 * kept for getAttributes. Parsing drops deprecated entries and sorts by native name, ignoring
 * case. The companion also encodes attributes as underscore-joined strings for saving, and
 * rebuilds attributes from a string set in preferences.
 */
package subtitle3

import android.content.res.AssetManager
import android.os.AsyncTask
import app.prefs.Preferences
import app.prefs2.PrefBackup
import app.screen.Logger2
import com.google.android.gms.common.internal.Asserts
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import tv.solvinia.mol3.dravaBex.language.Attribute

class AttributeFactory(val assetManager: AssetManager) {

    /** The attributes of the last completed load; empty until one completes. */
    private var loadedAttributes: List<Attribute> = emptyList()

    fun getAttributes(): List<Attribute> = loadedAttributes

    /** Loads the attributes, keeps them for getAttributes, then hands them to onLoaded. */
    fun load(onLoaded: (List<Attribute>) -> Unit) {
        fetchAttributes(object : OnAttributesLoadedListener {
            override fun onAttributesLoaded(attributes: List<Attribute>) {
                // Stored before onLoaded runs, so getAttributes already returns the new list
                // inside the callback.
                loadedAttributes = attributes
                onLoaded(attributes)
            }
        })
    }

    fun fetchAttributes(listener: OnAttributesLoadedListener?) {
        Asserts.checkMainThread("must be main thread")
        // Each call creates a new task, since an AsyncTask instance can be executed only once.
        LoadAttributesTask(this).load(assetManager, listener)
    }

    interface OnAttributesLoadedListener {
        fun onAttributesLoaded(attributes: List<Attribute>)
    }

    interface AttributeLoader {
        fun load(assetManager: AssetManager, listener: OnAttributesLoadedListener?)
    }

    class LoadAttributesTask(attributeFactory: AttributeFactory) :
        AsyncTask<Void, Void, List<Attribute>>(), AttributeLoader {
        lateinit var assetManager: AssetManager
        var listener: OnAttributesLoadedListener? = null

        /**
         * Held weakly so a pending task does not keep the factory alive; if the factory has been
         * collected, doInBackground returns an empty list.
         */
        private val factoryRef: WeakReference<AttributeFactory> = WeakReference(attributeFactory)

        override fun load(assetManager: AssetManager, listener: OnAttributesLoadedListener?) {
            this.assetManager = assetManager
            this.listener = listener
            execute()
        }

        override fun doInBackground(vararg params: Void?): List<Attribute> {
            var attributes = emptyList<Attribute>()
            if (!this::assetManager.isInitialized) {
                Logger2.logInfo("AttributeFactoryKt", "assetManager initialize not yet")
            } else {
                val factory: AttributeFactory? = factoryRef.get()
                if (null != factory) {
                    attributes = loadAttributes(factory, assetManager)
                }
            }
            return attributes
        }

        /**
         * Runs on the main thread, so the listener may touch the UI; a null listener only leads to
         * a log line.
         */
        override fun onPostExecute(result: List<Attribute>) {
            super.onPostExecute(result)

            if (null == listener) {
                Logger2.logInfo("AttributeFactoryKt", "listener initialize not yet")
            } else {
                listener?.onAttributesLoaded(result)
            }
        }
    }

    companion object {

        fun loadAttributes(
            attributeFactory: AttributeFactory,
            assetManager: AssetManager
        ): List<Attribute> {
            var attributes: List<Attribute> = ArrayList()
            // Only Gson syntax and IO exceptions are caught here, and either one leaves the empty
            // list.
            try {
                attributes =
                    InputStreamReader(assetManager.open("iso.opensubtitles.json")).use { reader ->
                        Gson().fromJson(reader, Array<Attribute>::class.java)
                    }
                        .toList()
                        .filter {
                            !it.isDeprecated
                        }.sortedWith(NativeNameComparator<Attribute>(String.CASE_INSENSITIVE_ORDER))
            } catch (ex: JsonSyntaxException) {
                ex.printStackTrace()
            } catch (ex: JsonIOException) {
                ex.printStackTrace()
            }
            return attributes
        }

        @JvmStatic
        fun cacheAttributes(attributes: List<Attribute>) {
            // Each attribute becomes seven fields joined by underscores, in the order id, ISO
            // name, native name, three code fields, default flag; id 42 with the flag true gives a
            // string starting 42_ and ending _true.
            PrefBackup.Settings2.saveDravaBexAttributes(HashSet<String>().apply {
                addAll(attributes.map { attribute ->
                    "${attribute.id}" +
                            "_${attribute.isoLanguageName}" +
                            "_${attribute.nativeName}" +
                            "_${attribute.iso6391}" +
                            "_${attribute.iso6392T}" +
                            "_${attribute.iso6392B}" +
                            "_${attribute.isDefault}"
                })
            })
        }

        @JvmStatic
        fun loadPreferredAttributes(): List<Attribute> {
            val cachedItems = Preferences.preference.getStringSet(
                "pref_settings_player_online_subtitle_preferred_attributes_1.0.0",
                null
            ) ?: HashSet<String>()

            val items = ArrayList(cachedItems)

            // Fields are read back by position after splitting on underscores: split[0] must parse
            // as an Int, and split[6] gives true only for a case-insensitive "true". The last
            // constructor argument is always false, and an absent preference yields an empty list.
            return items.map {
                val split = it.split("_")
                Attribute(
                    split[0].toInt(),
                    split[1],
                    split[2],
                    split[3],
                    split[4],
                    split[5],
                    split[6].toBoolean(),
                    false
                )
            }.sortedWith(
                Comparator { o1: Attribute, o2: Attribute ->
                    String.CASE_INSENSITIVE_ORDER.compare(
                        o1.nativeName,
                        o2.nativeName
                    )
                })
        }
    }
}
