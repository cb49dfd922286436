package app.tasks

import afr.AfrActivity
import afr.AfrState
import afr.ConfigProvider
import alarm.support.SleepTimerManager
import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.graphics.YuvImage
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.strictmode.Violation
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.r_2
import backup.BackupRestoreOptionsFragment
import backup.RestoreDialog
import app.cynolio.channels.ChannelItem
import app.zenlanex.CallbackDispatcher
import app.zenlanex.ZenlaNexStkDateFragment
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.util.NetworkTypeObserver
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.zxing.ResultMetadataType
import app.dialog3.OneButtonDialogFragment
import app.dialog3.TwoButtonDialog
import app.net.error.ApiError
import app.net.error.CodeBodyError
import app.favorites2.FavoriteGroupItem
import font.TypefaceHolder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref
import app.language.LanguageManager
import app.livesearch.PreviewLauncher
import app.screen.Logger2
import app.login.BaseConnectProgressFragment
import app.login.ConnectResultFragment
import app.notification.ui.NotificationMgr
import org.videolan.libvlc.MediaPlayer
import playback.VlcPlayerImpl
import presenter.RadioModuleFragment
import app.live.group.Server
import settings3.SettingsDetailFragment
import t4.c_2
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.alarm.TurnOffActivity
import tv.solvinia.mol3.zenlanex.ZenlaNexActivity
import tv.solvinia.mol3.common.util.AppLifeCycleObserver
import tv.solvinia.mol3.deeplink.SchemeLink
import tv.solvinia.mol3.cynolio.channels.ChannelListLayout
import tv.solvinia.mol3.cynolio.group.GroupGridLayout
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.GridItemViewVertical
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

/**
 * Runnable that performs one of several posted actions on [target] with [arg],
 * selected by [kind].
 */
class DispatchTask(
    private val kind: Int,
    private val target: Any?,
    private val arg: Any?,
) : Runnable {
    /**
     * Each kind fixes the runtime types of target and arg; a kind posted with the wrong pair fails
     * with ClassCastException on the thread running this task, not where it was posted.
     */
    override fun run() {
        val t = target
        val a = arg
        when (kind) {
            0 -> TypefaceHolder.notifyTypeface(t as TypefaceHolder, a as Typeface)
            2 -> {
                val fragmentName = t as String
                val violation = a as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $fragmentName", violation)
                // Rethrowing makes the violation fatal on the running thread, which is the point
                // of a PENALTY_DEATH policy; the log line comes first so the fragment name is
                // recorded before the crash.
                throw violation
            }
            3 -> {
                val wrapper = t as r_2.b_2
                val newLayoutInfo = a as WindowLayoutInfo
                wrapper.c.accept(newLayoutInfo)
            }
            4 -> JobInfoSchedulerService.a(t as JobInfoSchedulerService, a as JobParameters)
            5 -> AudioRendererEventListener.EventDispatcher.g(t as AudioRendererEventListener.EventDispatcher, a as String)
            6 -> NetworkTypeObserver.a(t as NetworkTypeObserver, a as NetworkTypeObserver.Listener)
            7 -> VideoRendererEventListener.EventDispatcher.b(t as VideoRendererEventListener.EventDispatcher, a as String)
            8 -> VideoRendererEventListener.EventDispatcher.i(t as VideoRendererEventListener.EventDispatcher, a as VideoSize)
            9 -> VideoRendererEventListener.EventDispatcher.c(t as VideoRendererEventListener.EventDispatcher, a as Exception)
            10 -> SphericalGLSurfaceView.a(t as SphericalGLSurfaceView, a as SurfaceTexture)
            11 -> {
                t as com.journeyapps.barcodescanner.a_2.a
                a as c_2
                val barcodeScanner = t.`this$0`
                var barcodeImagePath: String? = null
                val getBarcodeImage = barcodeScanner.a
                // A JPEG copy of the scanned frame is written only when this flag is set;
                // otherwise the result carries no image path.
                if (barcodeScanner.d) {
                    val preview = a.b
                    val frame = preview.a
                    val rect = Rect(0, 0, frame.a, frame.b)
                    val yuvImage = YuvImage(
                        frame.c as ByteArray,
                        preview.b, frame.a, frame.b, null
                    )
                    val byteArrayStream = ByteArrayOutputStream()
                    // The raw preview bytes are YUV and cannot be decoded by BitmapFactory
                    // directly, so they go through JPEG first.
                    yuvImage.compressToJpeg(rect, 90, byteArrayStream)

                    val byteArray = byteArrayStream.toByteArray()
                    val options = BitmapFactory.Options()
                    // Halves each side, so a 1280x720 frame decodes to 640x360, a quarter of the
                    // pixels.
                    options.inSampleSize = 2
                    var bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
                    val c = preview.c
                    // Rotates by preview.c degrees only when it is non-zero, which avoids copying
                    // the bitmap when no rotation is needed.
                    if (c != 0) {
                        val matrix = android.graphics.Matrix()
                        matrix.postRotate(c.toFloat())
                        bitmap = Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            matrix,
                            false
                        )
                    }
                    try {
                        val temporaryBitmapFile =
                            File.createTempFile("barcodeimage", ".jpg", getBarcodeImage.cacheDir)

                        val outputStream =
                            java.io.FileOutputStream(temporaryBitmapFile)
                        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, outputStream)
                        outputStream.close()

                        barcodeImagePath = temporaryBitmapFile.absolutePath
                    } catch (e: IOException) {
                        Log.w(
                            "a",
                            "Unable to create temporary file and store bitmap! $e"
                        )
                    }
                }
                val getResultIntent = Intent("com.google.zxing.client.android.SCAN")
                getResultIntent.addFlags(524288)
                getResultIntent.putExtra("SCAN_RESULT", a.toString())
                getResultIntent.putExtra("SCAN_RESULT_FORMAT", a.a.barcodeFormat.toString())
                val rawBytes = a.a.rawBytes
                // Null and empty raw bytes are both left out, so readers see no SCAN_RESULT_BYTES
                // extra rather than an empty array.
                if (rawBytes != null && rawBytes.isNotEmpty()) {
                    getResultIntent.putExtra("SCAN_RESULT_BYTES", rawBytes)
                }
                val metadata = a.a.resultMetadata
                if (metadata != null) {
                    val upc = ResultMetadataType.UPC_EAN_EXTENSION
                    if (metadata.containsKey(upc)) {
                        getResultIntent.putExtra(
                            "SCAN_RESULT_UPC_EAN_EXTENSION",
                            metadata[upc].toString()
                        )
                    }
                    val orientation = metadata[ResultMetadataType.ORIENTATION] as Number?
                    orientation?.let {
                        getResultIntent.putExtra(
                            "SCAN_RESULT_ORIENTATION",
                            it.toInt()
                        )
                    }
                    val ecLevel = metadata[ResultMetadataType.ERROR_CORRECTION_LEVEL] as String?
                    ecLevel?.let { getResultIntent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", it) }
                    // Segments are numbered from 0 in iteration order (…_0, …_1, …); an empty or
                    // absent list adds no such extras.
                    var segmentCount = 0
                    val segments = metadata[ResultMetadataType.BYTE_SEGMENTS] as Iterable<ByteArray>?
                    segments?.forEach {
                        getResultIntent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + segmentCount, it)
                        segmentCount++
                    }
                }
                if (barcodeImagePath != null) {
                    getResultIntent.putExtra("SCAN_RESULT_IMAGE_PATH", barcodeImagePath)
                }
                getBarcodeImage.setResult(Activity.RESULT_OK, getResultIntent)
                barcodeScanner.a()
            }
            12 -> {
                t as AfrActivity; a as AfrState
                val state = a
                val isEnabled = t.isAfrSettingEnabled()
                Logger2.logInfo("AfrActivity", "onAfrStateChanged - state : $state, isAfrSettingEnabled: $isEnabled")
                // With the setting off, the new state is only logged and no fragment sees it.
                if (isEnabled) {
                    for (fragment in t.getAttachedFragments()) {
                        // Only attached fragments that implement ConfigProvider and currently
                        // return a config receive the state.
                        val provider = fragment as? ConfigProvider ?: continue
                        if (provider.getConfig() != null) {
                            AfrActivity.applyAfrState(t, provider, state, true)
                        }
                    }
                }
            }
            13 -> {
                t as SleepTimerManager.SleepTimer; a as SleepTimerManager
                Logger2.logInfo("TurnOffMgr", "run sleep runnable")
                // Listeners are notified even when the app is not started; only the activity
                // launch below depends on it.
                for (listener in t.listeners) {
                    listener.onSleepChange()
                }
                val appComponent = a.app as MyTvOnlineApp.AppComponent
                if (AppLifeCycleObserver.started) {
                    val context: Context = appComponent.`this$0`
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs when
                    // the context is not an Activity.
                    context.startActivity(
                        Intent(context, TurnOffActivity::class.java).addFlags(268435456)
                            .putExtra("TurnOffActivity.EXTRA_TURN_OFF_REASON", 1)
                    )
                }
            }
            14 -> {
                t as ApiError; a as ZenlaNexActivity
                // A CodeBodyError is reported as not supported and any other ApiError as a
                // timeshift error; both paths end the activity.
                val message = if (t is CodeBodyError) {
                    a.getString(R.string.not_supported)
                } else {
                    a.getString(R.string.timeshift_error)
                }
                a.exitWithMessage(message)
            }
            15 -> {
                t as ZenlaNexStkDateFragment; a as Ref.ObjectRef<*>
                t.showLoading()
                val url = a.element as String
                Logger2.logInfo("ZenlaNexStkDateFragment", "seekPlay url:$url")
                url.lastIndexOf("/")
                try {
                    val slashIndex = 1 + url.lastIndexOf("/")
                    t.vodName = url.substring(0, slashIndex)
                    val filename = url.substring(slashIndex)
                    // A file name with no dot makes dotIndex -1, so substring throws and the catch
                    // shows the video error.
                    val dotIndex = filename.lastIndexOf(".")
                    val questionIndex = filename.indexOf("?")
                    if (questionIndex != -1) {
                        t.urlExtension = filename.substring(dotIndex, questionIndex)
                        t.urlQueryText = filename.substring(questionIndex)
                    } else {
                        t.urlExtension = filename.substring(dotIndex)
                        t.urlQueryText = ""
                    }
                    Logger2.logInfo("ZenlaNexStkDateFragment", "seekPlay fileName:$filename, urlExtension:${t.urlExtension}, urlQueryText:${t.urlQueryText}")
                    t.nextServerDateHourStartTimeMs = t.toServerTime(t.toLocalTime(t.currentLocaleDateHourStartTimeMs))
                    t.nextServerDateStartTimeMs = t.floorToDay(t.nextServerDateHourStartTimeMs)
                    t.vodUrl = t.buildVodUrl(ZenlaNexStkDateFragment.formatServerDateHour(t.toServerTime(t.toLocalTime(t.currentLocaleDateHourStartTimeMs))))
                    t.playbackMode = 3
                    Logger2.logInfo("ZenlaNexStkDateFragment", "seekPlay playVodUrl:${t.vodUrl}")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger2.logInfo("ZenlaNexStkDateFragment", "seekPlay exception:${e.message}")
                    t.showVideoError()
                }
                // Playback, refresh and EPG reload run after the catch too, so they also run when
                // parsing failed.
                val startTime = t.playLocalePositionTimeMs
                // Passes how far startTime lies past floorToHour(startTime).
                t.playVod(startTime - ZenlaNexStkDateFragment.floorToHour(startTime))
                t.startRefreshTimer()
                t.refreshEpgList(false)
            }
            16 -> SchemeLink.launchVod(t as androidx.fragment.app.FragmentActivity, a as Intent)
            17 -> {
                t as GroupGridLayout
                val favoriteGroupItem = a as FavoriteGroupItem
                t.refreshGroup(favoriteGroupItem)
            }
            18 -> {
                t as ChannelListLayout
                val channelItem = a as ChannelItem
                for (i in 0 until t.channelAdapter.getItemCount()) {
                    // Only the first item equal to channelItem is refreshed; no match leaves the
                    // list untouched.
                    if (channelItem.equals(t.channelAdapter.items.get(i))) {
                        t.channelAdapter.notifyItemChanged(i)
                        break
                    }
                }
            }
            19 -> {
                t as Context
                a as List<*>
                // The timestamp makes each event key unique, so repeated refreshes do not reuse a
                // key.
                val key = "server-applied-" + System.currentTimeMillis()
                LanguageManager.getInstance()
                val loadSavedLanguage = LanguageManager.loadSavedLanguage(t)
                // The text is resolved in the saved app language rather than the system locale.
                val localizedContext = LanguageManager.getInstance().createLocalizedContext(t, loadSavedLanguage)
                val string = localizedContext.getString(R.string.refresh_contents_complete)
                NotificationMgr.sendEvent(t, 19, key, string, string, "", "")
            }
            20 -> {
                t as BaseConnectProgressFragment
                a as String
                val oneButtonDialogFragment = OneButtonDialogFragment(
                    t.getString(R.string.connect_failed), a, null, t.getString(R.string.ok),
                    R.drawable.ic_round_border_error, null
                )
                oneButtonDialogFragment.checked = true
                // The dialog gets its callback and dismiss listener before show() so neither
                // misses an event.
                oneButtonDialogFragment.callback = CallbackDispatcher(oneButtonDialogFragment, 11)
                oneButtonDialogFragment.dismissListener = DispatchingDismissListener(t, 7)
                oneButtonDialogFragment.show(t.parentFragmentManager, "OneButtonDialog")
            }
            21 -> {
                t as BaseConnectProgressFragment
                a as Server
                val supportFragmentManager = t.parentFragmentManager
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment_container, ConnectResultFragment(a), "ConnectResultFragment")
                transaction.addToBackStack("ConnectResultFragment")
                transaction.commit()
            }
            22 -> {
                t as BackupRestoreOptionsFragment
                a as TwoButtonDialog
                t.hideSettingsToolbar()
                a.dismiss()
            }
            23 -> {
                t as RestoreDialog
                a as ServerEntity
                val string2 = t.getString(R.string.connecting_msg, a.name)
                val restoreDialogBinding = t.binding
                (restoreDialogBinding.messageText as TextView).text = string2
            }
            24 -> {
                t as RestoreDialog
                a as RestoreDialog.RestoreStatus
                t.listener.onRestoreResult(a)
            }
            25 -> {
                t as RestoreDialog
                val string3 = t.getString(R.string.restore_success_msg, (a as Ref.IntRef).element)
                val restoreDialogBinding = t.binding
                (restoreDialogBinding.messageText as TextView).text = string3
            }
            26 -> {
                t as SettingsDetailFragment
                t.detailText.text = a as String
            }
            27 -> {
                t as GridItemViewVertical
                a as OnChildViewHolderSelectedListener
                t.gridView.setOnChildViewHolderSelectedListener(a)
            }
            28 -> {
                val radioModuleFragment = t as RadioModuleFragment
                val channel = a as Channel
                PreviewLauncher.PreviewActions.startLiveService(radioModuleFragment.requireContext(), channel.toChannelKey(), channel.uid)
            }
            else -> {
                // Every kind without its own branch falls through to here, so target must be a
                // VlcPlayerImpl and arg a ScaleType.
                t as VlcPlayerImpl; a as MediaPlayer.ScaleType
                t.getMediaPlayer().setVideoScale(a)
            }
        }
    }
}
