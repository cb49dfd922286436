/*
 * Gathers unrelated static helpers in a companion object, exposed to Java through @JvmStatic and
 * @JvmField: component unwrapping, main-thread and Application lookups, bold spans, file deletion,
 * Result.Failure wrapping and rethrowing, reflective provider creation and precondition checks.
 * The file-level suppressions let it reference otherwise inaccessible declarations such as Symbol
 * and Result.Failure. The class itself only supplies empty MatchData and ViewCallback callbacks.
 */
@file:Suppress(
    "INVISIBLE_MEMBER",
    "INVISIBLE_REFERENCE",
    "EXPOSED_PROPERTY_TYPE",
    "EXPOSED_FUNCTION_RETURN_TYPE",
)

package app.util2

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import callbacks.ViewCallback


import components.ComponentHolder
import components.ComponentHolderProvider

import java.io.File
import java.util.ServiceConfigurationError

import kotlinx.coroutines.internal.Symbol
import kotlinx.serialization.KSerializer

import tasks.RunningTask

import tv.solvinia.mol3.real3.R

/**
 * Instances can be passed where a ViewCallback is expected and will ignore every callback.
 */
open class CommonUtils : MatchData, ViewCallback {

    override fun onViewAttached(view: View) {
        // empty
    }

    override fun onReset() {
        // empty
    }

    companion object {

        /**
         * One marker instance, created when the companion is initialised and shared by every
         * caller.
         */
        @JvmField
        val resumeToken = Symbol("RESUME_TOKEN")

        /**
         * Starts null; no helper in this object reads or writes it.
         */
        @JvmField
        var workerThread: Thread? = null

        // Accepts either a component itself or a holder that can hand one out.
        @JvmStatic
        fun unwrapComponent(type: Class<*>, componentHolder: Any?): Any? {
            // A provider's generated component may itself be a provider, so recursion continues
            // until a ComponentHolder appears; a null holder fails at the !! with
            // NullPointerException, and a holder that is not an instance of type fails in cast.
            return when (componentHolder) {
                is ComponentHolder -> type.cast(componentHolder)
                is ComponentHolderProvider -> unwrapComponent(type, componentHolder.generatedComponent())
                else -> throw IllegalStateException(
                    String.format(
                        "Given component holder %s does not implement %s or %s",
                        componentHolder!!::class.java,
                        ComponentHolder::class.java,
                        dagger.hilt.internal.GeneratedComponentManager::class.java,
                    )
                )
            }
        }

        /**
         * Pairs with throwOnFailure, which rethrows the wrapped exception.
         */
        @JvmStatic
        fun failure(exception: Throwable): Result.Failure = Result.Failure(exception)

        @JvmStatic
        inline fun checkMainThread() {
            // On a thread without a Looper, myLooper() is null, so the check fails just as it does
            // on any non-main thread.
            check(Looper.getMainLooper() == Looper.myLooper()) { "Must be called from the main thread." }
        }

        @JvmStatic
        inline fun findApplication(context: Context): Application {
            if (context is Application) return context
            var pointer: Context? = context
            // Follows the baseContext chain until a non-wrapper is reached; error() then throws
            // IllegalStateException.
            while (pointer is ContextWrapper) {
                pointer = pointer.baseContext
                if (pointer is Application) return pointer
            }
            error("Could not find an Application in the given context: $context")
        }

        @JvmStatic
        inline fun anyRunning(vararg tasks: RunningTask): Boolean {
            // Stops at the first running task; an empty argument list returns false.
            for (task in tasks) if (task.isRunning()) return true
            return false
        }

        @JvmStatic
        fun applyBoldSpans(builder: SpannableStringBuilder, message: String, key: String) {
            var cursor = 0
            while (cursor < message.length) {
                // With an empty key, indexOf returns cursor itself, so keyEndIndex equals keyIndex
                // and maxOf's keyIndex + 1 keeps the loop moving: in "ab" empty spans are set at 0
                // and 1 before cursor reaches 2.
                val keyIndex = message.indexOf(key, cursor)
                val keyEndIndex = keyIndex + key.length
                if (keyIndex != -1 && keyEndIndex <= message.length) {
                    builder.setSpan(StyleSpan(Typeface.BOLD), keyIndex, keyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // Resumes right after each match, so in "abab" with key "ab" both 0..2 and
                    // 2..4 turn bold.
                    cursor = maxOf(keyEndIndex, keyIndex + 1)
                } else {
                    // A miss means no later match exists, so the scan ends.
                    break
                }
            }
        }

        // Deletes every file below a directory; the directories themselves are kept.
        @JvmStatic
        fun deleteRecursively(file: File) {
            if (file.isDirectory) {
                // listFiles() returns null when the directory cannot be listed, and that directory
                // is then skipped; the result of delete() is ignored.
                file.listFiles()?.let { subFiles ->
                    for (subFile in subFiles) {
                        deleteRecursively(subFile)
                    }
                }
            } else {
                file.delete()
            }
        }

        @JvmStatic
        fun throwOnFailure(result: Any?) {
            // Any value other than a Result.Failure passes through without effect.
            if (result is Result.Failure) throw result.exception
        }

        @JvmStatic
        fun <T> newProviderInstance(clazz: Class<*>, supertype: Class<T>): T {
            try {
                // Needs clazz to be a subtype of supertype and to have a public no-arg
                // constructor; any Exception, including the ClassCastException from asSubclass, is
                // rethrown wrapped as its cause.
                val instance = clazz.asSubclass(supertype).getConstructor().newInstance()
                return instance
            } catch (e: Exception) {
                throw ServiceConfigurationError("Provider " + clazz.name + " could not be instantiated.", e)
            }
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            // toIndex equal to size passes as an exclusive end, while toIndex 5 with size 4
            // throws.
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        @JvmStatic
        fun <A, B> pairOf(first: KSerializer<A>, second: KSerializer<B>): kotlin.Pair<KSerializer<A>, KSerializer<B>> {
            return kotlin.Pair(first, second)
        }

        @JvmStatic
        fun addSuppressed(e: Throwable, exception: Throwable) {
            // Throwable.addSuppressed rejects a throwable suppressing itself, so that case is
            // skipped.
            if (e !== exception) {
                e.addSuppressed(exception)
            }
        }

        @JvmStatic
        fun checkReturnNotNull(value: Any?) {
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        /** Returns [reference], throwing NullPointerException when it is null. */
        @JvmStatic
        fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException()

        /** The child of [view] with [id], searched among its direct children first; null when absent. */
        @JvmStatic
        fun findChildViewById(id: Int, view: View): View? = app.mapper.findChildViewById(id, view)

        @JvmStatic
        fun checkState(expression: Boolean, errorMessageTemplate: String, vararg errorMessageArgs: Any?) {
            if (!expression) {
                // The template is formatted only when the check fails, so passing arguments costs
                // no formatting on success.
                val message = String.format(errorMessageTemplate, *errorMessageArgs)
                throw IllegalStateException(message)
            }
        }
    }
}
