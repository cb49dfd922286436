/*
 * Builds a settings screen with backup and restore entries and runs the flows behind them. A USB
 * backup or restore finds the first attached storage of type 1 or 2. A confirmation
 * TwoButtonDialog then passes the storage or backup file path to a listener, along with a numeric
 * action code. The Google Drive paths check the Firebase user against the device accounts, launch
 * sign-in if needed, then refresh an ID token and continue on a background coroutine scope. A
 * backup gathers four JSON documents, writes them to files, packs them into an AES-256 zip with a
 * password read from system properties, and uploads it, while pendingAction lets a successful
 * sign-in resume the flow that started it.
 */
package backup

import analytics.FirebaseManager
import android.accounts.AccountManager
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemProperties
import android.preference.PreferenceManager
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import androidx.room.Room
import app.ui.dialog.SettingsDialogCallback as DialogActionCallback
import app.dialog3.TwoButtonDialog
import app.language.LanguageManager
import app.listeners.MultiActionListener
import app.prefs.Preferences
import app.prefs2.PrefBackup
import auth.SignInContract
import backup.RestoreDialog.BackupObj
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import app.auth.result.AuthUiResult
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.gson.Gson
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as FilePickerContract
import device.formuler.util.storage.StorageInfo
import app.di.GoogleDriveHelper
import etc.PrefEtcBackup
import app.galvenia.GalveNiaMgr
import app.util.AppHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.AppUtils
import live.db.coroutines.LiveDbMgr
import logging.logError2
import logger.logVerbose
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.EncryptionMethod
import settings.BaseSettingsFragment
import settings.PlayerOptionValues
import settings.SettingsItem
import sports.SportsCache
import app.storage.StorageManager2
import tv.solvinia.mol3.alarm.AlarmDb
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsActivity
import tv.solvinia.mol3.universalsearch.persistance.UsRoomDatabase
import tv.solvinia.molprovider.sports.fav.SportsFavDatabase
import tv.solvinia.molprovider.util.SystemUtils
import vod.db.VodDbCompanion.BackupJsonBuilder as VodDbMgr
import java.io.File
import java.io.Serializable
import java.nio.file.Files
import java.nio.file.Paths
import java.util.ArrayList

class BackupRestoreOptionsFragment : BaseSettingsFragment() {
    lateinit var backupRestoreHelper: BackupRestoreHelper

    // 1: USB backup, 2: USB restore, 3: Google Drive backup, 4: Google Drive restore
    var pendingAction: Int = -1

    /**
     * Coroutines started by handleGetToken run here on the default dispatcher; the SupervisorJob
     * keeps one failed child from cancelling the others.
     */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Builds two menu entries, backup with id 5000 and restore with id 5002; onItemClick
     * dispatches on these same ids, so they must stay in step.
     */
    override fun createItems(): ArrayList<SettingsItem> {
        val itemList: ArrayList<SettingsItem> = ArrayList()

        val itemTitle: String = getString(R.string.backup)
        val itemSubtitle: String = getString(R.string.backup_menu_desc)
        itemList.add(
            SettingsItem(
                5000,
                0,
                itemTitle,
                itemSubtitle,
                R.drawable.selectable_ic_backup
            )
        )

        val itemTitle2: String = getString(R.string.restore)
        val itemSubtitle2: String = getString(R.string.restore_guide_desc)
        itemList.add(
            SettingsItem(
                5002,
                0,
                itemTitle2,
                itemSubtitle2,
                R.drawable.selectable_ic_restore
            )
        )
        return itemList
    }

    /**
     * Assigned once in init while the fragment is constructed; every sign-in launch in this class
     * reuses this same intent through signInLauncher.
     */
    val signInIntent: Intent

    init {
        val providers: MutableList<AuthUI.IdpConfig> =
            arrayListOf(AuthUI.IdpConfig.GoogleBuilder().build())

        // This runs in the constructor, so the default FirebaseApp must already be initialised
        // before any instance of this fragment is created. Google is the only sign-in provider
        // offered.
        FirebaseApp.getInstance().let {
            signInIntent =
                AuthUI.getInstance(it).createSignInIntentBuilder().setAvailableProviders(providers).build()
        }
    }

    /**
     * Dispatches on the item id: 5000 and 5002 run the USB backup and restore here, while 5001 and
     * 5003 hand off to the Google Drive flows.
     */
    override fun onItemClick(item: SettingsItem) {
        when (item.itemId) {

            5000 -> {
                logVerbose(TAG, "startBackup")
                // Scans the StorageManager2 list in order and keeps the first storage whose type
                // is 1 or 2; any later match is ignored.
                var storage: StorageInfo? = null
                val storageInfos: ArrayList<StorageInfo> = StorageManager2.InstanceHolder.instance.storageInfos
                for (item in storageInfos) {
                    logVerbose(TAG, "startBackup connected storage:$item")
                    val storageId = item.type
                    if (storageId == 1 || storageId == 2) {
                        logVerbose(TAG, "startBackup find storage:$item")
                        storage = item
                        break
                    }
                }
                // Set to 1 before the storage check, so it holds even when no storage is found and
                // only the toast is shown.
                pendingAction = 1
                if (storage != null) {
                    TwoButtonDialog(
                        R.drawable.ic_round_border_backup,
                        1,
                        getString(R.string.backup),
                        getString(R.string.backup_confirm_popup_desc),
                        null,
                        getString(R.string.ok),
                        getString(R.string.cancel)
                    ).apply {
                        checked = true
                        // The callback receives the dialog itself, action code 11, the chosen
                        // storage and this fragment; what happens after the user confirms is left
                        // to DialogActionCallback.
                        callback = DialogActionCallback(this, 11, storage, this@BackupRestoreOptionsFragment)
                    }.showDialog(parentFragmentManager, "TwoButtonDialog", requireActivity())
                } else {
                    logVerbose(TAG, "startBackup empty storage")
                    Toast.makeText(requireActivity(), getString(R.string.empty_storage), Toast.LENGTH_SHORT).show()
                }
            }

            5001 -> prepareGoogleDriveBackup()

            5002 -> {
                logVerbose(TAG, "usbRestore start")
                var usbStorage: StorageInfo? = null
                val storageInfos: ArrayList<StorageInfo> = StorageManager2.InstanceHolder.instance.storageInfos
                for (storage in storageInfos) {
                    logVerbose(TAG, "usbRestore connected storage:$storage")
                    val storageId = storage.type
                    if (storageId == 1 || storageId == 2) {
                        logVerbose(TAG, "usbRestore find storage:$storage")
                        usbStorage = storage
                        break
                    }
                }
                logVerbose(TAG, "usbRestore check backup file")
                // Stays empty when no matching file is found, which the isEmpty check below turns
                // into the no-backup toast.
                var backupFilePath = ""
                if (usbStorage != null) {
                    // listFiles returns null when the mount path is not a readable directory;
                    // orEmpty turns that into an empty loop, so the flow ends at the no-backup
                    // toast.
                    val files: Array<File>? = File(usbStorage.mountPath).listFiles()
                    for (file in files.orEmpty()) {
                        // The first entry whose name contains molxyz wins, in whatever order
                        // listFiles returns; startBackup names its uploads with the same molxyz
                        // prefix.
                        if (file.getName().contains("molxyz")) {
                            backupFilePath = file.getPath()
                            logVerbose(TAG, "usbRestore find backup file:$backupFilePath")
                            break
                        }
                    }
                } else {
                    logVerbose(TAG, "usbRestore empty storage")
                    Toast.makeText(requireActivity(), getString(R.string.empty_storage), Toast.LENGTH_SHORT).show()
                    // Returns early so the no-backup toast below is not shown on top of the
                    // empty-storage toast.
                    return
                }
                if (backupFilePath.isEmpty()) {
                    logVerbose(TAG, "usbRestore empty storage")
                    Toast.makeText(requireActivity(), getString(R.string.no_backup_file), Toast.LENGTH_SHORT).show()
                } else {
                    // Unlike the backup branch, pendingAction is set only once a file has actually
                    // been found, just before the confirmation dialog opens.
                    pendingAction = 2
                    startRestore(backupFilePath)
                }
            }

            5003 -> googleDriveRestore()

        }
    }

    /**
     * Writes each BackupObj's data to a file of that name in filesDir, zips those files into
     * filesDir/backup.zip with AES-256 and zipPassword, then deletes the plain files. It copies
     * the zip to zipFileName, which is a full destination path, and deletes the local copy. A file
     * missing after writeText raises Error, which this method does not catch.
     */
    suspend fun buildBackupZip(zipFileName: String, backupList: ArrayList<BackupObj>) {
        // Both non-null assertions throw if the fragment is detached from its activity when this
        // runs.
        val applicationContext : Context = activity!!.applicationContext!!;
        val pathToSave = applicationContext.filesDir.toString()
        val inputFileList = ArrayList<File>()
        backupList.forEach { item ->
            val inputFileName = item.fileName
            val inputFileData = item.data
            val inputFile = File(pathToSave, inputFileName)
            inputFile.writeText(inputFileData)
            if(inputFile.exists()) inputFileList.add(inputFile)
            else throw Error()
        }

        val localZipPath = "$pathToSave/backup.zip"
        val zipFile = File(localZipPath)

        val params = ZipParameters()
        params.setEncryptFiles(true)
        params.setEncryptionMethod(EncryptionMethod.AES)
        params.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256)
        val zip = ZipFile(zipFile, zipPassword)
        zip.addFiles(inputFileList, params);
        zip.close();

        // Removes the plaintext JSON files once they are inside the encrypted archive, so only the
        // zip stays in filesDir.
        inputFileList.forEach {
            val inputFile = File(it.path)
            if(inputFile.exists()) inputFile.delete()
        }

        // Copies the local zip to the requested destination path
        AppUtils.copyFile(localZipPath, zipFileName)
        zipFile.delete()
        // Waits ten seconds before reading the destination size for the log; only the coroutine is
        // suspended, not the thread.
        delay(10 * 1000);
        logVerbose(TAG, "buildBackupZip zip file size:${Files.size(Paths.get(zipFileName))}" )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity result launchers must be registered before the fragment is started, which is
        // why all three are created here and kept in lateinit fields. Sign-in results reach
        // AuthResultHandler as type 0, Drive permission results as type 1.
        signInLauncher = registerForActivityResult(SignInContract()) { res: AuthUiResult? ->
            AuthResultHandler(this, 0).onActivityResult(res)
        }

        drivePermissionLauncher = registerForActivityResult(FilePickerContract()) { result ->
            AuthResultHandler(this, 1).onActivityResult(result)
        }

        // A picked file arrives as a path string under Constants.KEY_RESULT_PATH; a cancelled pick
        // or a missing extra does nothing.
        filePickerLauncher = registerForActivityResult(FilePickerContract()) { result ->
            if (result.resultCode == RESULT_OK) {
                val filePath = result.data?.getStringExtra(Constants.KEY_RESULT_PATH)
                if(filePath != null) {
                    logVerbose(TAG, "pickFile:$filePath")
                    startRestore(filePath)
                }
            }
        }
    }

    /**
     * Asks the user to confirm erasing current data before restoring. The path and action code 13
     * are handed to MultiActionListener; callers pass either a file found on USB storage or a path
     * returned by the file picker.
     */
    fun startRestore(backupFilePath: String) {
        logVerbose(TAG, "startRestore")
        TwoButtonDialog(
            R.drawable.ic_round_border_restore,
            1,
            getString(R.string.erase_and_restore),
            getString(R.string.restore_warning_dialog_desc),
            null,
            getString(R.string.ok),
            getString(R.string.cancel)
        ).apply {
            callback = MultiActionListener(13, this@BackupRestoreOptionsFragment, backupFilePath)
        }.showDialog(parentFragmentManager, "TwoButtonDialog", requireActivity())
    }

    /**
     * Shows the same dialog as the USB backup branch, but the callback is a MultiActionListener
     * with code 14 that receives the dialog itself instead of a storage.
     */
    fun showBackupConfirmDialog() {
        TwoButtonDialog(
            R.drawable.ic_round_border_backup,
            1,
            getString(R.string.backup),
            getString(R.string.backup_confirm_popup_desc),
            null,
            getString(R.string.ok),
            getString(R.string.cancel)
        ).apply {
            checked = true
            callback = MultiActionListener(14, this, this@BackupRestoreOptionsFragment)
        }.showDialog(parentFragmentManager, "TwoButtonDialog", requireActivity())
    }

    /** Builds the backup and uploads it to Google Drive (startBackup); returns the message to show. */
    suspend fun uploadBackupFileToGoogleDrive(): String = startBackup()

    /** Closes the backup dialog and shows the upload's result. */
    fun onDriveUploadFinish(dialog: TwoButtonDialog, message: String) {
        // dismissAllowingStateLoss closes the dialog even after the fragment's state has been
        // saved, where a plain dismiss would throw.
        dialog.dismissAllowingStateLoss()
        hideLoadingView()
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /** The restore dialog on screen, if any; the restore listener dismisses it when the restore fails. */
    var restoreDialog: RestoreDialog? = null

    /** Hides the settings screen's loading view, as hideLoadingView does. */
    fun hideSettingsToolbar() {
        hideLoadingView()
    }

    fun hideLoadingView() {
        // Casts the host to SettingsActivity, so any other host throws ClassCastException; nothing
        // happens while the fragment is detached.
        activity?.let { (it as SettingsActivity).loadingView.visibility = View.INVISIBLE }
    }

    override fun getTitleResId(): Int {
        return R.string.settings_title_backup_restore_options
    }

    override fun getButtonIcon(): Int {
        return R.drawable.selectable_ic_back
    }

    /**
     * The menu key deliberately does nothing on this screen.
     */
    override fun onMenuPressed() {
    }

    /**
     * Pops back through the entry named BackupRestoreOptionsFragment inclusive, so this screen is
     * removed along with anything above it.
     */
    override fun popBackStack() {
        parentFragmentManager.popBackStack(
            "BackupRestoreOptionsFragment",
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    // Returns the message to show: the failure message unless the upload succeeded
    suspend fun startBackup(): String {
        // Starts as the failure text and is replaced only once the upload call has returned
        // without throwing.
        var resultMsg = getString(R.string.backup_fail_msg)

        // Each BackupObj pairs a file name inside the zip with its JSON text. The four builders
        // run in order before the try block, so an exception from any of them leaves this method
        // rather than producing the failure message.
        val backupOptions = mutableListOf<BackupObj>()
        backupOptions.add(BackupObj("etc.json", etcBackup()))
        backupOptions.add(BackupObj("live.json", liveBackup()))
        backupOptions.add(BackupObj("vod.json", vodBackup()))
        backupOptions.add(BackupObj("mol.json", molAppBackup()))


        // activity!! throws if the fragment is detached when the backup starts.
        with(activity!!) {
            var fileDir = applicationContext!!.filesDir.toString()

            val zipFileName = "$fileDir/backup.zip"
            val zipFile = File(zipFileName)
            try {
                val inputFileList = ArrayList<File>()
                // onEach is used only for its side effect. A file missing after writing throws
                // Error, which is not an Exception, so neither catch block handles it, though
                // finally still runs.
                backupOptions.onEach { item ->
                    val inputFileName = item.fileName
                    val inputFileData = item.data
                    val inputFile = File(fileDir, inputFileName)
                    inputFile.writeText(inputFileData)
                    if(inputFile.exists()) inputFileList.add(inputFile)
                    else throw Error()
                }

                val zipConfig = ZipParameters()
                zipConfig.isEncryptFiles = true
                zipConfig.encryptionMethod = EncryptionMethod.AES
                zipConfig.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
                // run closes the archive right after adding the files, so the zip is complete
                // before its size is logged and it is uploaded.
                ZipFile(zipFile, zipPassword).run {
                    addFiles(inputFileList, zipConfig)
                    close()
                }

                inputFileList.onEach {
                    val inputFile = File(it.path)
                    if(inputFile.exists()) inputFile.delete()
                }

                // The Drive name is molxyz_ followed by the current epoch milliseconds; a clock
                // reading of 1234 would give molxyz_1234.
                val bkupFileName = "molxyz_".plus (System.currentTimeMillis())
                logVerbose(TAG, "buildBackupZip zip file size:${Files.size(Paths.get(zipFile.path))}" )
                // currentUser!! throws if nobody is signed in; the generic catch below logs it and
                // the failure message is returned.
                GoogleDriveHelper.uploadBackupFile(requireContext(),
                    FirebaseAuth.getInstance().currentUser!!, zipFile, bkupFileName)
                // Records 1 under pref_report_use_backup, and only after a successful upload.
                Preferences.setIntPref(1, "pref_report_use_backup")

                resultMsg = getString(R.string.backup_success_msg)

                zipFile.delete()

                // Success waits ten seconds here and finally adds two more, so a successful run
                // lasts at least twelve seconds past the upload and a failed one at least two.
                delay(10 * 1000)
            } catch (e: ZipException) {
                e.printStackTrace();
                logError2(TAG, "startBackup zipException ${e.type}" )
            } catch (e: Exception) {
                e.printStackTrace();
                logError2(TAG, "startBackup exception $e" )
            } finally {
                // Deletes the zip on every exit path, including failures that happen before the
                // earlier delete.
                if(zipFile.exists()) zipFile.delete()
                delay(2 * 1000)
            }
        }
        return resultMsg
    }

    /**
     * Assembles one JSON object by string concatenation: the MAC address, a fixed alarm_db_version
     * of 1, the alarm, watchlist and search tables as Gson arrays, then the settings, etc and
     * sports objects. Nothing is escaped, so each piece must already be valid JSON text.
     */
    suspend fun molAppBackup(): String {

        val mac = SystemUtils.getMacAddress()

        val alarmParentsItem = Gson().toJson(requireActivity().run { AlarmDb.getInstance(this).alarmDao().getAll() })
        val alarmChildItem = Gson().toJson(requireActivity().run { AlarmDb.getInstance(this).alertWatchlistDao().getAll() })

        val searchItem = Gson().toJson(requireActivity().run {
            // Checks INSTANCE, locks on the UsRoomDatabase object and checks again, so two callers
            // cannot both build search_database. fallbackToDestructiveMigration drops the stored
            // data on a schema change that has no migration.
            val database = UsRoomDatabase.INSTANCE ?: synchronized(UsRoomDatabase) {
                UsRoomDatabase.INSTANCE ?: Room.databaseBuilder(applicationContext, UsRoomDatabase::class.java, "search_database")
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { UsRoomDatabase.INSTANCE = it }
            }
            database.searchDao().getAll()
        })

        val settings = buildSettingsBackup(requireActivity())

        val etcBackup = buildEtcBackup()

        val sportsBackup = buildSportsBackup()

        val sb = StringBuffer()
        sb.append("{")
            .append("\"mac\":\"$mac\"")
            .append(",\"alarm_db_version\":1")
            .append(",\"alarm\":$alarmParentsItem")
            .append(",\"watch\":$alarmChildItem")
            .append(",\"search\":$searchItem")
            .append(",\"settings\":$settings")
            .append(",\"etc\":$etcBackup")
            .append(",\"sports\":$sportsBackup")
            .append("}")
        return sb.toString()
    }

    /**
     * Writes the settings object key by key. Some values are bare ints or booleans, while others
     * are wrapped in quotes, so a reader must use the same type for each key. The two
     * BackupSerializer.toJson results are spliced in between commas, so they have to be bare
     * key-value pairs without braces.
     */
    private fun buildSettingsBackup(context: Context): String {
        val sb = StringBuffer()
        sb.append("{").append("\"pref_settings_language_system\":" + LanguageManager.getInstance().getCurrentLanguage(context).code)
            .append(",\"pref_settings_player_metadata_api_enabled\":" + PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("pref_settings_player_metadata_api_enabled", 1))
            .append(",\"pref_settings_language_subtitle\":" + Preferences.getIntPref(-1, "pref_settings_language_subtitle"))
            .append(",\"pref_closed_caption\":" + Preferences.getBooleanPref("pref_closed_caption", false))
            .append(",\"pref_settings_language_audio\":" + Preferences.getIntPref(0, "pref_settings_language_audio"))
            .append(",\"pref_settings_osd_timeout\":" + PrefBackup.Settings2.getOsdTimeout())
            .append(",\"pref_settings_channel_list_style\":\"" + PrefBackup.Settings2.getEntries() + "\"")
            .append(",\"pref_settings_playback_limit\":\"" + PrefBackup.Settings2.getPlaybackLimit() + "\"")
            .append(",\"pref_settings_on_screen_help\":\"" + (Preferences.getStringPref(
                "pref_settings_on_screen_help", "on") ?: "on") + "\"")
            .append(",\"pref_settings_notification_toast_show\":" + Preferences.getBooleanPref("pref_settings_notification_toast_show", true))
            .append(",\"pref_settings_convert_playlist_to_portal\":\"" + Preferences.getBooleanPref("pref_settings_convert_playlist_to_portal", true) + "\"")
            .append(",\"pref_settings_ui_colorscheme\":" + PrefBackup.Settings2.getName())
            .append(",\"pref_settings_player_buffer_time\":\"" + PrefBackup.Settings2.getPlayerBufferTime() + "\"")
            .append(",\"pref_settings_player_playback_resume\":" + PrefBackup.Settings2.getPlaybackResume())
            .append(",\"pref_settings_player_external_vod_player\":\"" + (Preferences.getStringPref(
                "pref_settings_player_external_vod_player", "") ?: "") + "\"")
            .append(",\"pref_settings_player_trailer_player\":\"" + PrefBackup.Settings2.getTrailerPlayer().id + "\"")
            .append(",")
            .append(Preferences.BackupProvider.BackupSerializer.toJson(PrefBackup.Settings2.AfrSettings))

            .append(",\"pref_settings_player_online_subtitle_user_name_1.0.0\":\"" + PrefBackup.Settings2.getDravaBexUserName() + "\"")
            .append(",\"pref_settings_player_online_subtitle_password_1.0.0\":\"" + PrefBackup.Settings2.getDravaBexPassword() + "\"")
            .append(",\"pref_settings_player_online_subtitle_preferred_attributes_1.0.0\":")
        val pref: SharedPreferences = Preferences.preference
        // A missing string set is treated as empty and written as [].
        val preferredAttributeLanguagesSet : Set<String> = pref.getStringSet("pref_settings_player_online_subtitle_preferred_attributes_1.0.0", null) ?: mutableSetOf<String>()
        // Builds the array by hand: every attribute is quoted and followed by a comma, except the
        // last, which closes the bracket. For example, the set en, fr gives ["en","fr"], in the
        // set's iteration order.
        if(!preferredAttributeLanguagesSet.isEmpty()){
            sb.append("[")
            var count = 0
            for (attribute in preferredAttributeLanguagesSet) {
                if(count == (preferredAttributeLanguagesSet.size -1)) sb.append("\"" + attribute + "\"]")
                else sb.append("\"" + attribute + "\",")
                count++
            }
        }else sb.append("[]")

        // Caption options are saved by their numeric id or styleCode, not by name.
        sb.append(",\"pref_settings_player_caption_style\":" + PrefBackup.Settings2.getCaptionStyle().styleCode)
            .append(",\"pref_settings_player_caption_text_size\":" + PrefBackup.Settings2.getCaptionTextSize().id)
            .append(",\"pref_settings_player_caption_font_family\":" + PrefBackup.Settings2.getCaptionFontFamily().id)
            .append(",\"pref_settings_player_caption_text_color\":" + PrefBackup.Settings2.getCaptionTextColor().id)
            .append(",\"pref_settings_player_caption_text_opacity\":" + PrefBackup.Settings2.getCaptionTextOpacity().id)
            .append(",\"pref_settings_player_caption_edge_type\":" + PrefBackup.Settings2.getCaptionEdgeType().id)
            .append(",\"pref_settings_player_caption_edge_color\":" + PrefBackup.Settings2.getCaptionEdgeColor().id)
            .append(",\"pref_settings_player_caption_show_background\":" + Preferences.getBooleanPref("pref_settings_player_caption_show_background", true))
            .append(",\"pref_settings_player_caption_background_color\":" + PrefBackup.Settings2.getCaptionBackgroundColor().id)
            .append(",\"pref_settings_player_caption_background_opacity\":" + PrefBackup.Settings2.getCaptionBackgroundOpacity().id)
            .append(",\"pref_settings_player_retry_interval\":" + Preferences.getIntPref(
                PlayerOptionValues.defaultRetryInterval, "pref_settings_player_retry_interval"))
            .append(",\"pref_settings_player_retry_count\":" + Preferences.getIntPref(
                PlayerOptionValues.defaultRetryCount, "pref_settings_player_retry_count"))
            .append(",\"pref_settings_dvr_local_timeshift_enabled\":" + PrefBackup.Settings2.isLocalTimeshiftEnabled())

            .append(",\"pref_settings_dvr_extra_rec_time\":" + PrefBackup.Settings2.getDvrExtraRecTime())

            .append(",")
            .append(Preferences.BackupProvider.BackupSerializer.toJson(PrefBackup.Settings2.ParentLockSettings))

            .append("}")
        return sb.toString()
    }

    /**
     * Builds the etc object: first the timeshift interval, then each PrefEtcBackup item's own
     * toBackupString, then a fixed list of keys. This is the etc member inside mol.json, separate
     * from the etc.json file that etcBackup produces.
     */
    private suspend fun buildEtcBackup(): String {
        val jsonEtcBackups = StringBuffer()
        jsonEtcBackups.append("{")

        jsonEtcBackups.append("\"pref_pvr_timeshift_interval\":" + Preferences.getIntPref(0, "pref_pvr_timeshift_interval"))

        jsonEtcBackups.append(",")
        val etcPrefItems = PrefEtcBackup.etcPrefItems
        for (eachItem in etcPrefItems.indices) {
            jsonEtcBackups.append(etcPrefItems[eachItem].toBackupString())
            // Puts a comma after every item except the last; the next fixed key brings its own
            // leading comma.
            if (eachItem < etcPrefItems.size-1) jsonEtcBackups.append(",")
        }

        jsonEtcBackups.append(",\"pref_launcher_history_channel_blacklist\":\"" + (Preferences.getStringPref(
                "pref_launcher_history_channel_blacklist", "") ?: "") + "\"")
            .append(",\"pref_zenlanex_player_jump_interval\":" + Preferences.getIntPref(3, "pref_zenlanex_player_jump_interval"))
            .append(",\"pref_group_channel_numbering\":" + Preferences.getBooleanPref("pref_group_channel_numbering", true))
            .append(",\"pref_vod_player_jump_interval\":" + Preferences.getIntPref(0, "pref_vod_player_jump_interval"))
            .append(",\"pref_recordings_sortby\":" + Preferences.getIntPref(0, "pref_recordings_sortby"))
            .append(",\"pref_recordings_groupby\":" + PrefBackup.getRecordingsGroupBy())
            .append(",\"pref_recordings_storage\":\"" + Preferences.getStringPref(
                "pref_recordings_storage", "") + "\"")

            .append("}")
        return jsonEtcBackups.toString()
    }

    /**
     * Serialises three tables of the sports favourites database with Gson and joins them under
     * competitions, teams and alarms. Inside buildString, this is the builder, so the debug log
     * prints the text assembled so far.
     */
    private fun buildSportsBackup(): String {
        val db: SportsFavDatabase = SportsCache.favDatabase

        val competitionsItems = buildString {
            val competitions = db.teamSportsCompetitionsDao().getAll()
            append(Gson().toJson(competitions))
        }

        val favItems = buildString {
            val favs = db.teamSportsTeamDao().getAll()
            append(Gson().toJson(favs))
        }

        val alarmItems = buildString {
            val alarms = db.sportsAlarmDao().getAll()
            append(Gson().toJson(alarms))
        }

        return buildString {
            append("{\"competitions\": $competitionsItems, \"teams\": $favItems, \"alarms\": $alarmItems}")
            AppHelpers.logDebug("BackupRestoreOptionsFragment", "molAppBackup sports: $this")
        }
    }

    /**
     * Delegates to LiveDbMgr; the result becomes live.json in the zip.
     */
    private suspend fun liveBackup(): String {
        val res = LiveDbMgr.backupOptions()
        return res
    }

    /**
     * Delegates to the VOD backup builder; the result becomes vod.json.
     */
    private suspend fun vodBackup(): String {
        return VodDbMgr.buildBackupJson()
    }

    /**
     * Produces etc.json from GalveNiaMgr, which is not the same text as buildEtcBackup.
     */
    private suspend fun etcBackup(): String {
        return GalveNiaMgr.buildBackupJson()
    }

    /**
     * Registered in onCreate; a path it returns goes straight to startRestore.
     */
    private lateinit var filePickerLauncher: ActivityResultLauncher<Intent>

    /**
     * Launched with signInIntent whenever there is no Firebase user or the user's email matches no
     * device account.
     */
    lateinit var signInLauncher: ActivityResultLauncher<Intent>

    /** Asks the user for Google Drive access; the answer goes to AuthResultHandler (type 1). */
    lateinit var drivePermissionLauncher: ActivityResultLauncher<Intent>

    /**
     * Shows the loading view and marks action 3, then needs a Firebase user whose email equals the
     * name of one of the device's accounts. Without such a user it launches sign-in, and a
     * successful sign-in calls this method again through onSignInResult. With one, it refreshes
     * the ID token and passes the result to handleGetToken for a backup; on failure it passes
     * nulls, which handleGetToken ignores.
     */
    private fun prepareGoogleDriveBackup() {
        activity?.let { (it as SettingsActivity).loadingView.visibility = View.VISIBLE }
        pendingAction = 3

        FirebaseAuth.getInstance().currentUser?.let {
            // getAccounts lists only accounts visible to this app, so a signed-in user whose
            // account is hidden is sent to sign-in again.
            val accounts = AccountManager.get(requireContext()).getAccounts()

            var isExistAccount = false
            for (account in accounts) {
                AppHelpers.logDebug(TAG, "prepareGoogleDriveBackup account name:" + account.name);
                if (it.email == account.name) { isExistAccount = true; break; }
            }

            logVerbose(TAG, "prepareGoogleDriveBackup existAccount:$isExistAccount")
            if (!isExistAccount) {
                signInLauncher.launch(signInIntent)
            } else {
                // true forces a new token from the server instead of reusing a cached one.
                val idTask: Task<GetTokenResult> = it.getIdToken(true)
                // Here it is still the FirebaseUser from the outer let, because the token
                // parameter is named.
                idTask.addOnSuccessListener({
                    token -> handleGetToken(false, token, it)
                })
                idTask.addOnFailureListener {
                    handleGetToken(false, null, null)
                }
            }
        } ?:
        run {
            signInLauncher.launch(signInIntent)
        }
    }

    /**
     * Does nothing when token is null, which is how the failure listeners end up here. With a
     * token it launches on scope: a restore lists the Drive backup files through
     * checkGoogleDrivePermission, and a backup logs the existing files and then runs startBackup.
     * user must be non-null whenever token is, or user!! throws inside the coroutine.
     */
    fun handleGetToken(googleDriveRestore: Boolean, token: GetTokenResult?, user: FirebaseUser?) {
        token?.let {
            logVerbose(TAG, "handleGetToken:$it")
            if (googleDriveRestore) scope.launch { checkGoogleDrivePermission(user!!)
            } else {
                scope.launch {
                    // requireActivity is called from the background coroutine and throws if the
                    // fragment has been detached by then.
                    val files = GoogleDriveHelper.searchBackupFiles(requireActivity(), user!!)
                    for (file in files) {
                        AppHelpers.logDebug(TAG, "checkGoogleDrivePermission previous backup file - name:" + file.name + ", id:" + file.id + ", mimeType:" + file.mimeType)
                    }
                    startBackup()
                }
            }
        }
    }

    /**
     * Lists the signed-in user's backup files on Drive, logs each one's name, id and MIME type,
     * and returns the list typed as Serializable.
     */
    suspend fun checkGoogleDrivePermission(user: FirebaseUser): Serializable {
        val files = GoogleDriveHelper.searchBackupFiles(requireActivity(), user)
        for (file in files) {
            AppHelpers.logDebug(
                TAG,
                "checkGoogleDrivePermission previous backup file - name:" + file.name + ", id:" + file.id + ", mimeType:" + file.mimeType
            )
        }
        return files
    }

    /**
     * On success, resumes the flow stored in pendingAction: 3 reruns the Drive backup, 4 reruns
     * the Drive restore, and any other value does nothing. On failure it only logs; a null
     * response means the user backed out, otherwise the error code separates offline from unknown
     * errors.
     */
    private fun onSignInResult(result: AuthUiResult) {
        val response: IdpResponse? = result.idpResponse
        if (result.resultCode == RESULT_OK) {
            // Successfully signed in
            logVerbose(TAG, "onSignInResult success")
            if (pendingAction == 3) {
                logVerbose(TAG, "onSignInResult from backup menu")
                prepareGoogleDriveBackup()
            } else if (pendingAction == 4) {
                logVerbose(TAG, "onSignInResult from restore menu")
                googleDriveRestore()
            }
        } else {
            if (response == null) {
                logVerbose(TAG, "onSignInResult canceled by user")
            } else if (response.getError()!!.getErrorCode() == ErrorCodes.NO_NETWORK) {
                logVerbose(TAG, "onSignInResult device offline")
            } else if (response.getError()!!.getErrorCode() == ErrorCodes.UNKNOWN_ERROR) {
                logVerbose(TAG, "onSignInResult unknown error")
            }
        }
    }

    /**
     * Follows the same account check and token refresh as prepareGoogleDriveBackup, but with
     * pendingAction 4 and restore set to true in handleGetToken. It reads the user through
     * FirebaseManager.getCurrentUser instead of FirebaseAuth.
     */
    private fun googleDriveRestore() {
        pendingAction = 4
        activity?.let { (it as SettingsActivity).loadingView.visibility = View.VISIBLE }

        FirebaseManager.getCurrentUser()?.let {
            val accounts = AccountManager.get(requireContext()).getAccounts()
            var isExistAccount = false
            for (account in accounts) {
                AppHelpers.logDebug(TAG, "googleDriveRestore account name:" + account.name);
                if (it.email == account.name) { isExistAccount = true; break; }
            }
            logVerbose(TAG, "googleDriveRestore existAccount:$isExistAccount")
            if (!isExistAccount) {
                signInLauncher.launch(signInIntent)
            } else {
                val idTask: Task<GetTokenResult> = it.getIdToken(true)
                idTask.addOnSuccessListener({
                    token -> handleGetToken(true, token, it)
                })
                idTask.addOnFailureListener {
                    handleGetToken(true, null, null)
                }
            }
        } ?:
        run {
            signInLauncher.launch(signInIntent)
        }
    }

    companion object {
        private const val TAG = "BackupRestoreOptionsFragment"

        // Zip password derived from the device brand and manufacturer
        private val zipPassword by lazy(BrandKeyProvider)
        /**
         * Serves as the initializer of the lazy zipPassword, so it runs once per process on first
         * use, and every backup in that process shares the result. It joins the two property
         * values and copies their characters one by one into a CharArray of the same length, the
         * form ZipFile takes for a password.
         */
        object BrandKeyProvider : () -> CharArray {
            override fun invoke(): CharArray {
                val s: String = SystemProperties.get("ro.product.brand") + SystemProperties.get("ro.product.manufacturer")
                return CharArray(s.length).apply {
                    s.forEachIndexed { i, ch -> this[i] = ch }
                }
            }
        }
    }

}
