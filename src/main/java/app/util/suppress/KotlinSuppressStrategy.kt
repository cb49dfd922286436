/*
 * Adds a suppressed exception natively when the platform level allows it, and otherwise delegates
 * to the inherited routine.
 */
package app.util.suppress

import app.throwables.SuppressionHelper

open class KotlinSuppressStrategy : SuppressionHelper() {
    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkInt = SdkIntHolder.sdkInt
        // Unknown SDK or API 19+ supports Throwable.addSuppressed natively
        if (sdkInt == null || sdkInt >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object SdkIntHolder {
        /**
         * Read reflectively so this also works off Android; a non-Int or non-positive value, or
         * any failure, yields null.
         */
        val sdkInt: Int? = try {
            val fieldValue = Class.forName("android.os.Build\$VERSION").getField("SDK_INT")[null]
            val sdkValue = if (fieldValue is Int) fieldValue else null
            if (sdkValue != null && sdkValue > 0) sdkValue else null
        } catch (e: Throwable) {
            null
        }
    }
}
