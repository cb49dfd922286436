package app.focus

import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.View

import androidx.fragment.app.c0_2
import androidx.lifecycle.Observer

import com.firebase.ui.auth.FirebaseUiException
import com.firebase.ui.auth.IdpResponse
import com.firebase.ui.auth.KickoffActivity
import com.firebase.ui.auth.data.model.PendingIntentRequiredException
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.decoder.OutputBuffer
import com.google.android.exoplayer2.extractor.BinarySearchSeeker
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder
import com.google.android.exoplayer2.text.SubtitleOutputBuffer
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient

import commands.CommandRunner
import credentials.CredentialViewModel
import events.Notifier
import forms.InputForm
import forms.SubmitForm
import groups.GroupBrowser
import mapping.Mapper
import operations.OperationViewModel
import pages.MenuPage
import pages.OptionPage
import results.Outcome
import app.dialog3.OnOptionSelectedListener
import smartlock.SmartLockViewModel
import transform.Transformer
import app.mapper.LazyKt
import viewmodel.ResultViewModel

import java.net.HttpURLConnection
import java.util.concurrent.CountDownLatch

import tv.solvinia.mol3.cynolio.BaseVerticalGridView
import tv.solvinia.mol3.register.CategoryLayout
import tv.solvinia.mol3.register.ContentCategoryTitleLayout

/**
 * One object serving many callback interfaces: [kind] picks the branch that handles a call,
 * [target] is the object that branch works on.
 */
public class CallbackDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) :
    Mapper, c0_2, Transformer, OnFailureListener, com.firebase.ui.auth.util.ui.c_2,
    Observer<Any>, Continuation<Any?, Any?>, OnCompleteListener<Any?>, SynchronizationGuard.CriticalSection<Any?>,
    BinarySearchSeeker.SeekTimestampConverter, OutputBuffer.Owner<OutputBuffer>, TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    VideoFrameReleaseHelper.OnUpdateCandidateFrameRate, VideoFrameReleaseHelper.DisplayHelper.Listener,
    Deferred.DeferredHandler<Any?>, SuccessContinuation<Any?, Any?>, Notifier.Listener, OnOptionSelectedListener,
    BaseVerticalGridView.OnFocusSearchListener {

    /**
     * Requires target to be a SubmitForm; any other target throws ClassCastException.
     */
    override fun p() {
        val form = target as SubmitForm
        form.submit()
    }

    /**
     * The arguments are passed on in swapped order: the listener gets requestKey first, then
     * result.
     */
    override fun c(result: Bundle, requestKey: String) {
        val listener = target as Function2<String, Bundle, *>
        listener.invoke(requestKey, result)
    }

    /**
     * Kind 0 and every kind other than 1 keep the given view unless focus moves up. Kind 1 returns
     * null for every direction but left.
     */
    override fun onFocusSearch(direction: Int, view: View): View? {
        // Any kind other than 0 or 1 takes the last branch, so target must then be a
        // ContentCategoryTitleLayout.
        when (kind) {
            0 -> {
                val layout = target as CategoryLayout
                return if (direction == View.FOCUS_UP) {
                    layout.titleLayout.getFocusableView()
                } else {
                    view
                }
            }

            1 -> {
                val host = target as GroupBrowser
                return if (direction == View.FOCUS_LEFT) {
                    host.groupGridView
                } else {
                    null
                }
            }

            else -> {
                val layout = target as ContentCategoryTitleLayout
                return if (direction == View.FOCUS_UP) {
                    layout.getFocusableView()
                } else {
                    view
                }
            }
        }
    }

    /**
     * Kinds 4, 5 and 9 are handled explicitly. Every other kind assumes target is a
     * CredentialViewModel.
     */
    override fun onFailure(e: Exception) {
        when (kind) {
            4 -> {
                val activity = target as KickoffActivity
                activity.y(0, IdpResponse.e(FirebaseUiException(2, LazyKt.errorMessage(2), e)))
            }

            5 -> {
                val viewModel = target as ResultViewModel
                viewModel.setResult(Outcome.failure(e))
            }

            9 -> {
                val viewModel = target as OperationViewModel
                viewModel.setResult(Outcome.failure(e))
            }

            else -> {
                val viewModel = target as CredentialViewModel
                // A user collision is not reported as a failure. Its updated credential goes to
                // the view model instead.
                if (e is FirebaseAuthUserCollisionException) {
                    viewModel.onUpdatedCredential(e.getUpdatedCredential())
                } else {
                    viewModel.setResult(Outcome.failure(e))
                }
            }
        }
    }

    override fun onDefaultDisplayChanged(display: Display?) {
        VideoFrameReleaseHelper.a(target as VideoFrameReleaseHelper, display)
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection? {
        return RandomTrackSelection.Factory.a(
            target as RandomTrackSelection.Factory,
            definition
        )
    }

    /**
     * Turns a time in microseconds into a FLAC sample number, so the binary search works in sample
     * units.
     */
    override fun timeUsToTargetTime(f: Long): Long {
        return (target as FlacStreamMetadata).getSampleNumber(f)
    }

    override fun update(f: Float) {
        MediaCodecVideoRenderer.a(target as MediaCodecVideoRenderer, f)
    }

    /**
     * Kinds 22, 23 and 8 are explicit. Any other kind requires target to be a Task.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            22 -> {
                return SessionReportingCoordinator.a(target as SessionReportingCoordinator, task)
            }

            23 -> {
                return Utils.c(target as CountDownLatch, task)
            }

            // On success, this returns the new link task for the signed-in user. The !! throws
            // NullPointerException if the result has no user. On failure, it returns the incoming
            // task itself.
            8 -> {
                val credential = target as AuthCredential
                if (task.isSuccessful) {
                    return (task.getResult() as AuthResult).user!!
                        .linkWithCredential(credential)
                }
                return task
            }

            else -> {
                return FirebaseRemoteConfig.h(target as Task<*>, task)
            }
        }
    }

    /**
     * Kind 25 requires o to be a ConfigContainer. Every other kind requires target to be an
     * HttpURLConnection and o to be an InstallationTokenResult.
     */
    override fun then(o: Any?): Task<Any?> {
        when (kind) {
            25 -> {
                return ConfigFetchHandler.b(target as ConfigFetchHandler.FetchResponse, o as ConfigContainer)
            }

            else -> {
                return ConfigRealtimeHttpClient.a(
                    target as HttpURLConnection,
                    o as InstallationTokenResult
                )
            }
        }
    }

    /**
     * Kinds 12, 13 and 14 are explicit. Any other kind requires target to be a WorkInitializer.
     */
    override fun execute(): Any? {
        when (kind) {
            12 -> {
                return (target as ClientHealthMetricsStore).loadClientMetrics()
            }

            13 -> {
                return (target as EventStore).cleanUp()
            }

            14 -> {
                return Uploader.i(target as Uploader)
            }

            else -> {
                return WorkInitializer.a(target as WorkInitializer)
            }
        }
    }

    /**
     * Both branches dismiss the dialog and clear the reference before acting, so the page keeps no
     * reference to a dismissed dialog. Kind 28 acts on any position. Other kinds act only on
     * position 0.
     */
    override fun onSelected(position: Int) {
        when (kind) {
            28 -> {
                val page = target as OptionPage
                val dialog = page.optionDialog
                // The dialog may already be null, in which case only the reference is cleared.
                dialog?.dismiss()
                page.optionDialog = null
                page.onOptionChosen()
            }

            else -> {
                val page = target as MenuPage
                val dialog =
                    page.optionDialog
                dialog?.dismiss()
                page.optionDialog = null
                if (position == 0) {
                    page.onOptionChosen()
                }
            }
        }
    }

    override fun onChanged(t: Any) {
        val form = target as InputForm
        val outcome = t as Outcome<*>
        // Only state 2 clears the field. Every other state leaves the typed text as it is.
        if (outcome.state == 2) {
            form.inputField.setText("")
        }
    }

    /**
     * This sets exactly one result. Success returns the stored response. A resolvable failure is
     * wrapped with its resolution. Any other failure is logged and wrapped.
     */
    override fun onComplete(task: Task<Any?>) {
        val viewModel = target as SmartLockViewModel
        if (task.isSuccessful) {
            viewModel.setResult(Outcome.success(viewModel.response))
        } else if (task.exception is ResolvableApiException) {
            // The is check above guarantees a non-null value here, so the !! below cannot throw.
            val exception = task.exception as ResolvableApiException?
            viewModel.setResult(
                Outcome.failure(
                    PendingIntentRequiredException(
                        100,
                        exception!!.resolution
                    )
                )
            )
        } else {
            Log.w("SmartLockViewModel", "Non-resolvable exception: " + task.exception)
            viewModel.setResult(
                Outcome.failure(
                    FirebaseUiException(
                        0,
                        "Error when saving credential.",
                        task.exception
                    )
                )
            )
        }
    }

    override fun handle(provider: Provider<Any?>) {
        CrashlyticsNativeComponentDeferredProxy.a(
            target as CrashlyticsNativeComponentDeferredProxy,
            provider
        )
    }

    /**
     * Runs the command string held in target on the runner passed in, and always returns null.
     */
    override fun apply(o: Any?): Any? {
        val command = target as String
        (o as CommandRunner).run(command)
        return null
    }

    override fun releaseOutputBuffer(outputBuffer: OutputBuffer) {
        SimpleSubtitleDecoder.a(
            target as SimpleSubtitleDecoder,
            outputBuffer as SubtitleOutputBuffer?
        )
    }

}
