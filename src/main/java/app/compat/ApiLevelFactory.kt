/*
 * Chooses which ExceptionHandler to build from the device API level: below Android N it returns
 * ThreadLocalRandomSource, and otherwise ThreadRandom.
 */
package app.compat

import android.os.Build
import app.util.suppress.KotlinSuppressStrategy
import random.ExceptionHandler
import random.ThreadLocalRandomSource
import random.impl.ThreadRandom

open class ApiLevelFactory : KotlinSuppressStrategy() {

    object BuildVersion {
        // SDK_INT read by reflection; null when it can't be read or isn't positive
        @JvmField
        val sdkInt: Int? = (try {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            buildClass.getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        })?.takeIf { it > 0 }
    }

    final override fun createHandler(): ExceptionHandler {
        val sdkInt = BuildVersion.sdkInt

        // A null sdkInt fails the first test, so an unreadable level also gives ThreadRandom;
        // level 23, for example, gives ThreadLocalRandomSource.
        return if (sdkInt != null && sdkInt < Build.VERSION_CODES.N) {
            ThreadLocalRandomSource()
        } else {
            ThreadRandom()
        }
    }
}
