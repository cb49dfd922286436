/*
 * Gathers many one-method callbacks in one class, from Firebase tasks and Crashlytics to
 * ExoPlayer, the ANR watchdog, a PIN dialog and timestamp calibration, so each caller builds an
 * instance with the integer it needs. Only apply, onComplete, onFailure and the input-taking then
 * branch on variant. Every other callback acts the same for all instances. The variant-7
 * completion path refreshes the sports server and then sets FeatureConfig.mobileEnabled from the
 * remote feature_config JSON.
 */
package com.google.firebase

import android.content.Context
import android.view.KeyEvent
import analytics.FirebaseManager
import app.dialog3.PinEntryDialogFragment as PinDialogFragment
import app.screen.Logger2
import app.util.AppHelpers
import com.github.anrwatchdog.ANRError
import com.github.anrwatchdog.ANRWatchDog
import com.google.android.datatransport.Transformer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.decoder.DecoderException
import com.google.android.exoplayer2.PlayerMessage
import com.google.android.exoplayer2.extractor.ts.TimeCalibrator
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import kotlinx.coroutines.internal.FeatureConfig
import org.json.JSONObject
import tv.solvinia.molprovider.util.MClog
import tv.solvinia.mytvonline.exolib.source.SolviniaLiveMediaSourceFactory

// Shared callback implementation; [variant] selects the behaviour of the callbacks that have several variants.
class SharedCallback(@JvmField val variant: Int):
	LibraryVersionComponent.VersionExtractor<Context?>,
	Transformer<Any?, ByteArray?>,
	Continuation<Any?, Any?>,
	SuccessContinuation<Any?, Any?>,
	OnCompleteListener<Boolean?>,
	OnFailureListener,
	OnSuccessListener<Boolean?>,
	ANRWatchDog.ANRListener,
	PinDialogFragment.KeyEventHandler,
	PlayerMessage.Target,
	TimeCalibrator.OnCalibration
{
	// Returns true for every event, including a null one, whatever the variant.
	override fun handleKey(event: KeyEvent?): Boolean {
		return true
	}

	// The declaration makes the possible ExoPlaybackException visible to Java callers. Like the
	// PiP analytics listener's message, it fails the video renderer with the UHD decoding limit.
	@Throws(ExoPlaybackException::class)
	override fun handleMessage(messageType: Int, payload: Any?) {
		// Never returns normally; the message type and payload are ignored, so every message
		// raises the same renderer failure.
		throw ExoPlaybackException.createForRenderer(
			DecoderException("UHD Decoding Limit Exception"),
			"mediaCodec Video", 0, null, C.FORMAT_EXCEEDS_CAPABILITIES, false
		)
	}

	// Variant 1 turns a CrashlyticsReport into UTF-8 JSON bytes; every other variant casts to
	// MessagingClientEventExtension, so input of the other type fails with ClassCastException.
	override fun apply(input: Any?): ByteArray? {
		if (variant == 1)
			return CrashlyticsReportJsonTransform().reportToJson(input as CrashlyticsReport).toByteArray(Charsets.UTF_8)
		return (input as MessagingClientEventExtension).toByteArray()
	}

	// The target SDK of the app, or "" when it has no application info.
	override fun extract(rawClass: Context?): String? =
		rawClass!!.applicationInfo?.let { it.targetSdkVersion.toString() } ?: ""

	// Sends each ANR the watchdog detects to Crashlytics as a non-fatal exception.
	override fun onAppNotResponding(error: ANRError) {
		FirebaseCrashlytics.getInstance().recordException(error)
	}

	// Passes both timestamps unchanged to the live media source factory and returns its verdict.
	override fun onCalibration(timestampOffsetUs: Long, timestampTimeUs: Long): Boolean {
		return SolviniaLiveMediaSourceFactory.checkCalibration(timestampOffsetUs, timestampTimeUs)
	}

	// Every variant except 7 only refreshes the sports server and logs any exception; variant 7
	// handles the result of the remote-config activation.
	override fun onComplete(task: Task<Boolean?>) {
		if (variant != 7) {
			try {
				FirebaseManager.updateRemoteSportsServer();
			} catch (ex: Exception) {
				ex.printStackTrace();
				Logger2.logError2("FirebaseMgr", "Remote Config Sports Football fail - $ex");
			}
			return;
		}
		Logger2.logInfo("FirebaseMgr", "initRemoteConfig activate: " + task.isSuccessful)
		// A failed activation only logs, so the sports server is not refreshed and mobileEnabled
		// keeps its value.
		if (task.isSuccessful) {
			Logger2.logInfo("FirebaseMgr", "FirebaseConfigInitListener onSuccess")

			// This runs before parsing, so a malformed feature_config still leaves the sports
			// server refreshed.
			FirebaseManager.updateRemoteSportsServer()

			val feature_config = FirebaseManager.remoteConfig.getString("feature_config")
			try {
				// Non-JSON config or a missing "mobile" key lands in the catch below, leaving
				// FeatureConfig.mobileEnabled at its previous value.
				val json = JSONObject(feature_config)

				val mobile = json.getString("mobile")
				AppHelpers.logDebug("FirebaseMgr", "updateConfig mobile: $mobile")
				// Only the exact string "on" enables mobile; for example "ON", "off" or "" all set
				// it to false.
				FeatureConfig.mobileEnabled = mobile.isNotEmpty() && mobile == "on"

				// The dsg object is only logged; a missing u, a, i or p key throws JSONException
				// into the catch after mobileEnabled is already set.
				if (json.has("dsg")) {
					val dsgJson = json.getJSONObject("dsg")
					MClog.d("FirebaseMgr", "updateConfig u: ${dsgJson.getString("u")}, a: ${dsgJson.getString("a")}, i: ${dsgJson.getString("i")}, p: ${dsgJson.getString("p")}")
				}
			} catch (ex: Exception) {
				Logger2.logError2("FirebaseMgr", "updateConfig error - ${ex.localizedMessage}")
			}
		} else {
			Logger2.logInfo("FirebaseMgr", "FirebaseConfigInitListener onFail")
		}
	}

	// Variant 8 logs a config failure, variant 11 an update failure, and any other variant a
	// sports-server failure; none of them rethrows.
	override fun onFailure(error: Exception) {
		if (variant == 8) {
			Logger2.logInfo("FirebaseMgr", "config fail")
			Logger2.logInfo("FirebaseMgr", "FirebaseConfigInitListener onFail exception: $error")
			return
		}
		if (variant == 11) {
			Logger2.logInfo("FirebaseMgr", "onUpdate fail: $error")
			return
		}
		Logger2.logInfo("FirebaseMgr", "Remote Config Sports Football fail: $error")
	}

	// Ignores both the Boolean result and variant, so every success logs the same line.
	override fun onSuccess(acceptPolicy: Boolean?) {
		Logger2.logInfo("FirebaseMgr", "config success");
	}

	// Variant 4 casts input to ConfigContainer for FirebaseRemoteConfig.e. Variant 5 and every
	// other variant cast it to FetchResponse, for a and c respectively. The chain continues with
	// the Task that comes back.
	override fun then(input: Any?): Task<Any?> {
		if (variant == 4)
			return FirebaseRemoteConfig.e(input as ConfigContainer)
		if (variant == 5)
			return FirebaseRemoteConfig.a(input as ConfigFetchHandler.FetchResponse)
		return FirebaseRemoteConfig.c(input as ConfigFetchHandler.FetchResponse)
	}

	// This overload ignores variant.
	override fun then(task: Task<Any?>): Any? =
		FcmBroadcastProcessor.b(task)
}
