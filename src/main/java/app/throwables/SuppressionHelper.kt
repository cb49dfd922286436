/*
 * Looks up Throwable's single-argument addSuppressed method once, by reflection, when
 * ThrowableMethods is first loaded. addSuppressed invokes it on the cause and does nothing when
 * the method was not found.
 */
package app.throwables

import java.lang.reflect.Method
import random.ExceptionHandler
import random.ThreadLocalRandomSource

/**
 * Adds suppressed exceptions through reflection when [Throwable] offers it.
 */
open class SuppressionHelper {
	open fun addSuppressed(cause: Throwable, exception: Throwable) {
		ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
	}

	/**
	 * Each call returns a new ThreadLocalRandomSource.
	 */
	open fun createHandler(): ExceptionHandler = ThreadLocalRandomSource()

	object ThrowableMethods {
		@JvmField
		val addSuppressedMethod: Method?
		init {
			addSuppressedMethod = Throwable::class.java.methods.firstOrNull { method ->
				method.name == "addSuppressed" &&
					method.parameterTypes.singleOrNull() == Throwable::class.java
			}

			Throwable::class.java.methods.firstOrNull { method ->
				method.name == "getSuppressed"
			}
		}
	}
}
