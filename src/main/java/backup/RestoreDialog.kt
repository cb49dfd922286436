/*
 * Restores the app from a backup file inside a blurred dialog that shows progress. When the view
 * is created, two lazy jobs are built on one supervised background scope and handed to start.
 * commitMol replaces alarms, the watchlist, search words and preferences from backupJson. After
 * that, the servers in serverList are registered one at a time: each outcome callback of
 * registerListener calls registerNextServer, which raises the progress bar and either registers
 * the next entry or, after the last one, stamps the auto-update preferences and launches the
 * restart countdown. All coroutines share scope, so cancelling the restore or destroying the
 * fragment stops every pending step.
 */
package backup

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.os.SystemProperties
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.room.Room
import app.server.detail.AnimatableRunner
import app.backup.RestoreDbMgr
import binding.ConnectLayoutBinding
import app.ui.click2.ClickDispatcher
import com.google.gson.JsonParser
import app.dialog3.BaseBlurDialogFragment
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import app.dialog2.KeyDismissListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.net.error.ApiError
import app.notification.ui.NotificationMgr
import pool.MathUtil
import app.prefs2.PrefBackup
import app.screen.AppUtils
import app.screen.Logger2
import app.server2.OttServerBase
import app.server2.PortalServer
import sports.SportsCache
import app.tasks.DispatchTask
import app.tasks.ProgressOrFavoriteTask
import tv.solvinia.mol3.alarm.AlarmDaoItem
import tv.solvinia.mol3.alarm.AlarmDb
import tv.solvinia.mol3.alarm.watchlist.WatchlistDaoItem
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.mol3.universalsearch.persistance.UsRoomDatabase
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.util.MClog
import views.ViewUtil

/**
 * Dialog fragment built from a backup path and a listener; all restore state lives in its fields
 * and is shared by the coroutines and the registration callbacks.
 */
class RestoreDialog(
    val filePath: String,
    val listener: RestoreListener
) : BaseBlurDialogFragment() {

    interface RestoreListener {
        fun onStatusChanged(status: RestoreStatus)
        fun onSuccess()
    }

    /**
     * showRestoreFail receives one of these values when a step stops the restore.
     */
    enum class RestoreStatus {
        SUCCESS,
        SUCCESS_STEP1,
        SUCCESS_STEP2,

        FAIL_DECRYPT,
        FAIL_PREPARE,
        FAIL_EMPTY_SERVER,
        FAIL_COMMIT,
        FAIL_REGISTER_SERVER
    }

    companion object {
        const val DEFAULT_FLAG = 0
        private const val TAG = "RestoreDialog"
    }

    data class BackupObj(
        val fileName: String,
        val data: String
    )

    /**
     * commitMol parses this text as a single JSON object; any other content makes commitMol return
     * false.
     */
    var backupJson: String = ""
    /**
     * Servers to register after the commit; it is lateinit, so reading it in registerNextServer
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var serverList: List<ServerEntity>
    /**
     * Background scope for every restore coroutine. SupervisorJob keeps one failed child from
     * cancelling its siblings, while cancel() in onDestroy or cancelRestore stops them all and
     * leaves the scope unable to start new work.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Job returned by the server store for the current registration, replaced on each
     * registerServer call.
     */
    private var connectJob: Job? = null

    /**
     * Separate instance from dbMgr, used by commitMol only to turn JSON arrays into typed lists.
     */
    private val jsonListParser = RestoreDbMgr()

    /** The backup's etc, live and vod data: RestoreStep1Job parses into it, commitProvider commits it. */
    val dbMgr = RestoreDbMgr()

    /**
     * Raw restore state; cancelRestore maps it through MathUtil.stateCode to decide whether
     * cancelling is allowed.
     */
    var state = 1
    /**
     * Position in serverList of the server being registered; only registerNextServer advances it.
     */
    var registerServerIndex = 0
    lateinit var binding: ConnectLayoutBinding
    private val retryAction = KeyDismissListener(this, 2)
    /**
     * Progress points per finished server, which registerNextServer adds on top of a base of 50.
     */
    var progressPerServer = 20

    /**
     * Receives registration events from the server store. The four outcome callbacks (timeout,
     * fail, success, login request) each move to the next server, so one server's failure never
     * stops the restore; the update callbacks only log.
     */
    private val registerListener = object : RegistServerListener {

        override fun onStart(serverEntity: ServerEntity) {
            Logger2.logInfo(TAG, "onStart")
        }

        override fun onTimeout(serverEntity: ServerEntity) {
            Logger2.logInfo(TAG, "onTimeout")
            registerNextServer()
        }

        override fun onFail(
            serverEntity: ServerEntity,
            connectStep: ConnectStep,
            error: ApiError?,
            msg: String
        ) {
            Logger2.logInfo(TAG, "onFail step:$connectStep, error:$error")
            registerNextServer()
        }

        override fun onProgress(serverEntity: ServerEntity, step: ConnectStep, progress: Int) {
            Logger2.logInfo(TAG, "onProgress step:$step, progress:$progress")
        }

        override fun onSuccess(serverEntity: ServerEntity, newServer: OttServerBase) {
            Logger2.logInfo(TAG, "onSuccess")
            registerNextServer()
        }

        override fun requestLogin(serverEntity: ServerEntity) {
            Logger2.logInfo(TAG, "requestLogin")
            registerNextServer()
        }

        override fun onUpdateProfile(serverEntity: ServerEntity, profile: PortalServer.Profile) {
            Logger2.logInfo(TAG, "onUpdateProfile profile:$profile")
        }

        override fun onUpdateLiveTvChannels(serverEntity: ServerEntity, epgUpdated: Int) {
            Logger2.logInfo(TAG, "onUpdateLiveTvChannels count:$epgUpdated")
        }

        override fun onUpdateLiveRadioChannels(serverEntity: ServerEntity, epgUpdated: Int) {
            Logger2.logInfo(TAG, "onUpdateLiveRadioChannels count:$epgUpdated")
        }

        override fun onUpdateLiveTvAdultChannels(serverEntity: ServerEntity, epgUpdated: Int) {
            Logger2.logInfo(TAG, "onUpdateLiveTvAdultChannels count:$epgUpdated")
        }

        override fun onUpdateLiveGroups(serverEntity: ServerEntity, groupCount: Int) {
            Logger2.logInfo(TAG, "onUpdateLiveGroups count:$groupCount")
        }

        override fun onUpdateVodGroups(serverEntity: ServerEntity, groupCount: Int) {
            Logger2.logInfo(TAG, "onUpdateVodGroups count:$groupCount")
        }

        override fun onUpdateVodContents(serverEntity: ServerEntity, contentCount: Int) {
            Logger2.logInfo(TAG, "onUpdateVodContents count:$contentCount")
        }

        override fun onUpdateTvSeries(serverEntity: ServerEntity, isSupportTvSeries: Boolean) {
            Logger2.logInfo(TAG, "onUpdateTvSeries isSupportTvSeries:$isSupportTvSeries")
        }

        override fun onUpdateSeriesGroups(serverEntity: ServerEntity, folderCount: Int) {
            Logger2.logInfo(TAG, "onUpdateSeriesGroups count:$folderCount")
        }

        override fun onUpdateSeriesContents(serverEntity: ServerEntity, contentCount: Int) {
            Logger2.logInfo(TAG, "onUpdateSeriesContents count:$contentCount")
        }

        override fun onDeletedOldData(serverEntity: ServerEntity) {
            Logger2.logInfo(TAG, "onDeletedOldData")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.logInfo(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
        keyListener = retryAction
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger2.logInfo(TAG, "onCreateView")
        val view = inflater.inflate(R.layout.dialog_restore, container, false)
        // Every child view is required; the id of the first missing one is reported
        var id = R.id.common_title_container
        val commonTitle = ViewUtil.findChildViewById(id, view) as CommonTitleView?
        if (commonTitle != null) {
            id = R.id.restore_circle_loading
            val restoreCircleLoading = ViewUtil.findChildViewById(id, view) as ProgressBar?
            if (restoreCircleLoading != null) {
                id = R.id.restore_container
                val restoreContainer = ViewUtil.findChildViewById(id, view) as RelativeLayout?
                if (restoreContainer != null) {
                    id = R.id.restore_desc
                    val restoreDesc = ViewUtil.findChildViewById(id, view) as TextView?
                    if (restoreDesc != null) {
                        id = R.id.restore_img_device
                        val restoreImgDevice = ViewUtil.findChildViewById(id, view) as ImageView?
                        if (restoreImgDevice != null) {
                            id = R.id.restore_img_usb_storage
                            val restoreImgUsbStorage = ViewUtil.findChildViewById(id, view) as ImageView?
                            if (restoreImgUsbStorage != null) {
                                id = R.id.restore_percent_text
                                val restorePercentText = ViewUtil.findChildViewById(id, view) as TextView?
                                if (restorePercentText != null) {
                                    id = R.id.restore_progress
                                    val restoreProgress = ViewUtil.findChildViewById(id, view) as ProgressBar?
                                    if (restoreProgress != null) {
                                        id = R.id.restore_title
                                        val restoreTitle = ViewUtil.findChildViewById(id, view) as TextView?
                                        if (restoreTitle != null) {
                                            binding = ConnectLayoutBinding(
                                                view as FrameLayout,
                                                commonTitle,
                                                restoreCircleLoading,
                                                restoreContainer,
                                                restoreDesc,
                                                restoreImgDevice,
                                                restoreImgUsbStorage,
                                                restorePercentText,
                                                restoreProgress,
                                                restoreTitle,
                                                1
                                            )
                                            // Applies the theme background at runtime, replacing
                                            // whatever background the layout sets.
                                            binding.root.background = AppUtils.getThemeBackground(requireContext())
                                            return binding.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still holds the id last tried, so the
        // message names the first missing view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroy() {
        Logger2.logInfo(TAG, "onDestroy")
        // Stops any pending step or registration coroutine. commitMol and registerNextServer call
        // requireActivity, which throws once the fragment is detached.
        scope.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        Logger2.logInfo(TAG, "onDestroyView")
        super.onDestroyView()
    }

    override fun onPause() {
        Logger2.logInfo(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        Logger2.logInfo(TAG, "onResume")
        super.onResume()
    }

    override fun onStart() {
        Logger2.logInfo(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        Logger2.logInfo(TAG, "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger2.logInfo(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        (binding.commonTitle as CommonTitleView).setTitle(getString(R.string.restore))
        (binding.commonTitle as CommonTitleView).setOnButtonClickListener(ClickDispatcher(this, 25))
        (binding.restoreTitle as TextView).text = getString(R.string.restore_in_progress)
        (binding.restoreDesc as TextView).text = getString(R.string.do_not_remove_usb)
        (binding.restoreProgress as ProgressBar).progress = 0
        (binding.restoreProgress as ProgressBar).secondaryProgress = 0
        (binding.restoreProgress as ProgressBar).max = 100
        (binding.restorePercentText as TextView).text = "0 %"

        // Handler() binds to the current thread's Looper, which is the main one in onViewCreated,
        // so the posted runner runs on the UI thread.
        val handler = Handler()
        handler.post(object : AnimatableRunner(handler) {
            override fun getAnimatable(): Animatable {
                // The USB image's drawable must implement Animatable, or this cast throws
                // ClassCastException.
                return (binding.restoreImgUsbStorage as ImageView).drawable as Animatable
            }
        })

        // Picks the device picture from the system model property: one exact model string gets its
        // own image, and every other model gets the default one.
        if (SystemProperties.get("ro.product.model") == "Solvinia Z11 Pro MAX") {
            (binding.restoreImgDevice as ImageView).setImageResource(R.drawable.z11promax)
        } else {
            (binding.restoreImgDevice as ImageView).setImageResource(R.drawable.z11pro)
        }

        // Both jobs are LAZY, so neither runs until awaited in start: step 1 unzips and parses the
        // backup, and step 2 (the commit) runs only after step 1 has returned SUCCESS_STEP1.
        val step1Job = scope.async(start = CoroutineStart.LAZY) {
            RestoreStep1Job(this@RestoreDialog).run()
        }

        val step2Job = scope.async(start = CoroutineStart.LAZY) {
            commitProvider()
        }

        // start receives the dialog and both jobs and drives them from a Dispatchers.Default
        // thread.
        scope.launch {
            start(this@RestoreDialog, step1Job, step2Job)
        }
    }

    fun cancelRestore() {
        // Three state codes forbid cancelling; in that case the user sees a toast and the restore
        // continues.
        val code: Int = MathUtil.stateCode(state)
        if (code == 6 || code == 7 || code == 8) {
            Toast.makeText(requireActivity(), getString(R.string.restore_cannot_cancel_msg), Toast.LENGTH_SHORT).show()
            return
        }

        val cancelException = CancellationException("restore cancel by user")
        // Cancelling the whole scope with a named CancellationException stops every coroutine
        // started in scope at its next suspension point, including lazy jobs not yet awaited.
        scope.cancel(cancelException)
        dismiss()
    }

    suspend fun commitMol(): Boolean {
        try {
            // The backup text must parse to a JSON object; any other value throws, and the catch
            // returns false.
            val jsonObject = JsonParser.parseString(backupJson).asJsonObject

            // If the alarm_db_version key is missing, this reads null and the resulting exception
            // makes commitMol return false; the value is otherwise only logged.
            val alarmDbVersion = jsonObject["alarm_db_version"].asInt

            Logger2.logInfo(TAG, "commitMol alarmDbVersion:$alarmDbVersion")

            // Each store is emptied before its list from the backup is inserted, so an exception
            // part-way returns false with the earlier stores already replaced.
            NotificationMgr.deleteAll()

            AlarmDb.getInstance(requireActivity()).alarmDao().deleteAll()

            val jsonList = jsonListParser.parseList(jsonObject.getAsJsonArray("alarm"), AlarmDaoItem::class.java)
            AlarmDb.getInstance(requireActivity()).alarmDao().insertAll(jsonList)

            AlarmDb.getInstance(requireActivity()).alarmItemDao().clear()

            val watchlist = jsonListParser.parseList(jsonObject.getAsJsonArray("watch"), WatchlistDaoItem::class.java)
            AlarmDb.getInstance(requireActivity()).alarmItemDao().insertAll(watchlist)

            usRoomDatabase(requireActivity()).usDao().deleteAll()

            val searchList = jsonListParser.parseList(jsonObject.getAsJsonArray("search"), Word::class.java)
            usRoomDatabase(requireActivity()).usDao().insertAll(searchList)

            PrefBackup.Settings2.restoreSettings(requireActivity(), jsonObject.getAsJsonObject("settings"))

            PrefBackup.restore(jsonObject.getAsJsonObject("etc"))

            // sports is optional; a backup without it leaves SportsCache untouched.
            if (jsonObject.has("sports")) {
                val sportsObj = jsonObject.getAsJsonObject("sports")
                SportsCache.insertSportsData(jsonListParser, sportsObj)
            }
        } catch (e: Exception) {
            // Any failure in the block is only printed, and callers see false with no detail.
            e.printStackTrace()
            return false
        }
        return true
    }

    private fun usRoomDatabase(context: Context): UsRoomDatabase {
        // Reuses UsRoomDatabase.INSTANCE when it is set; otherwise double-checked locking on the
        // companion ensures only one thread builds the database.
        var instance = UsRoomDatabase.INSTANCE
        if (instance == null) {
            synchronized(UsRoomDatabase.Companion) {
                instance = UsRoomDatabase.INSTANCE ?:
                    Room.databaseBuilder(context.applicationContext, UsRoomDatabase::class.java, "search_database")
                        .fallbackToDestructiveMigration()
                        .build()
                UsRoomDatabase.INSTANCE = instance
            }
        }
        // instance is non-null here because it was either read as non-null or assigned inside the
        // lock.
        return instance!!
    }

    fun registerServer(server: ServerEntity) {
        Logger2.logInfo(TAG, "registerServer server:" + server.name)

        val activity: Activity? = activity
        // activity is null once the fragment is detached; then the UI task is skipped but the
        // connection still starts.
        activity?.runOnUiThread(DispatchTask(23, this, server))

        scope.launch {
            // The store reports back through registerListener, whose outcome callbacks continue
            // the chain in registerNextServer.
            connectJob = MolProvider.ProviderAccessor.getServerStore().connect4RegisterServer(server, registerListener)
        }
    }

    fun registerNextServer() {
        // Progress for the server that just finished: with progressPerServer 20, index 0 gives 70
        // and index 1 gives 90.
        val progress = (registerServerIndex + 1) * progressPerServer + 50
        Logger2.logInfo(TAG, "refreshRegisterServer progress:$progress, registerServerIndex:$registerServerIndex")
        updateProgress(progress)

        // next server
        val newIndex = registerServerIndex + 1
        // registerServerIndex is at the last position, so every server has had its outcome and the
        // restore is complete.
        if (serverList.size - 1 == registerServerIndex) {
            Logger2.logInfo(TAG, "onSuccess")

            MClog.info("BackupRestoreDbMgr", "complete - init auto update")
            val time = System.currentTimeMillis()
            // The request time is now and the success time is one millisecond later, so the stored
            // success follows the request; the status is written as 1.
            PrefMgr.PrefAccess.writeLong(time, "pref_settings_auto_update_request_time")
            PrefMgr.PrefAccess.writeLong(time + 1, "pref_settings_auto_update_success_time")
            PrefMgr.PrefAccess.writeInt(1, "pref_settings_auto_update_status")

            requireActivity().runOnUiThread(
                ActionRunnable(
                    this,
                    DEFAULT_FLAG
                )
            )

            // Counts down on screen, then restarts the app with the restored data.
            scope.launch {
                restoreSuccess(this@RestoreDialog)
            }
            return
        }
        // The index is advanced before the next registration starts, so that server's callback
        // computes progress for its own position.
        registerServerIndex = newIndex
        registerServer(serverList[newIndex])
    }

    /** Reports a failed step to the listener; called on the UI thread. */
    fun showRestoreFail(status: RestoreStatus) {
        Logger2.logInfo(TAG, "showRestoreFail status:$status")
        // The task runs inline with no thread switch, which is why the caller must already be on
        // the UI thread.
        DispatchTask(24, this, status).run()
    }

    /** Shows the seconds left before the app restarts; called on the UI thread. */
    fun updateRestartCount(count: Int) {
        // Boxes count in a Ref.IntRef for DispatchTask and runs the task inline.
        DispatchTask(25, this, Ref.IntRef().apply { element = count }).run()
    }

    fun updateProgress(progress: Int) {
        // A detached fragment has no activity, so progress updates after detach are dropped
        // instead of throwing.
        val fragmentActivity: Activity? = getActivity()
        if (fragmentActivity != null) {
            fragmentActivity.runOnUiThread(
                ProgressOrFavoriteTask(
                    progress,
                    2,
                    this
                )
            )
        }
    }
}
