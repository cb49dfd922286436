/*
 * Onboarding screen that offers adding a portal, playlist or tuner, and offers a restore when a
 * backup is found on removable storage. onCreateView inflates the layout and registers a tuner
 * listener with TunerManager. When no installer config exists, it also scans storages for a
 * backup, and it wires each button to an OnBoardingButtonListener carrying a numeric code.
 * onViewCreated then picks the initial focus, which relies on the button fields set in
 * onCreateView. The tuner listener is removed in onDestroyView, so it is registered only while the
 * view exists.
 */
package app.listeners

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.config.installer.InstallerManager
import app.screen.Logger2
import app.storage.StorageManager2
import app.tuner.TunerManager
import backup.RestoreDialog
import channel.preview.AOSPQuaveBexHelper
import com.firebase.ui.auth.AuthUI
import com.google.firebase.FirebaseApp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tv.solvinia.mol3.quaveBex.QuaveBexManager
import tv.solvinia.mol3.real3.R

class OnBoardingFragment : Fragment() {
    /**
     * Read and dismissed by RestoreCallback through a null-safe call; this fragment itself never
     * assigns it.
     */
    var progressDialog: RestoreDialog? = null
    /**
     * These buttons are assigned in onCreateView and read by onViewCreated and the tuner listener,
     * so touching them before the view is created throws.
     */
    lateinit var portal: Button
    lateinit var playlist: Button
    lateinit var tunner: Button
    lateinit var restore: Button

    companion object {
        private const val TAG = "OnBoardingFragment"
        /**
         * Code passed to OnBoardingButtonListener for the restore button; the portal, playlist and
         * tuner buttons use 1, 2 and 3.
         */
        const val DEFAULT_VALUE = 0
    }

    init {
        CoroutineScope(Dispatchers.IO + SupervisorJob())
        val providers = arrayListOf(AuthUI.IdpConfig.GoogleBuilder().build())
        AuthUI.getInstance(FirebaseApp.getInstance())
            .createSignInIntentBuilder().apply {
                setAvailableProviders(providers)
            }.build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger2.logInfo(TAG, "onCreateView")
        val rootView = inflater.inflate(R.layout.fragment_onboarding, container, false)

        //add tuner listener
        if (!TunerManager.tunerListeners.contains(mOnTunerAttachedListener)) {
            TunerManager.tunerListeners.add(mOnTunerAttachedListener)
        }

        val restoreGoogleButton =
            rootView.findViewById<Button>(R.id.onboarding_google_resotre)
        restore = rootView.findViewById<Button>(R.id.onboarding_resotre)
        portal = rootView.findViewById<Button>(R.id.onboarding_add_portal)
        playlist = rootView.findViewById<Button>(R.id.onboarding_add_playlist)
        val loadingProgress = rootView.findViewById<RelativeLayout>(R.id.loading_bar_container)
        tunner = rootView.findViewById<Button>(R.id.onboarding_add_tuner)

        val previewContext =
            (QuaveBexManager.getHelper() as AOSPQuaveBexHelper).context

        // The backup scan runs only when no config exists, so once setup exists the restore button
        // is never made visible here.
        if (!InstallerManager.configExists) {
            val availableStorage = StorageManager2.getInstance().storageInfoList
            var backupFile: File? = null
            for (storageInfo in availableStorage) {
                // Only storages of type 1 (USB) or 2 (SD card) are scanned.
                if (storageInfo.type == 1
                    || storageInfo.type == 2
                ) {
                    val path = storageInfo.path
                    Logger2.logInfo(TAG, "checkRestore search storage path:$path")
                    val storageDir = File(path)
                    // listFiles returns null for a missing or unreadable directory, and such
                    // storages are skipped.
                    val files = storageDir.listFiles()
                    if (files != null) {
                        for (file in files) {
                            // Each match overwrites backupFile, so the last match in the last
                            // scanned storage wins; below, only whether any match exists matters.
                            if (file.name.startsWith("molxyz")) {
                                Logger2.logInfo(TAG, "checkRestore find backup file:$file")
                                backupFile = file
                            }
                        }
                    }
                }
            }
            if (backupFile != null) {
                restore.visibility = View.VISIBLE
                restore.setOnClickListener(
                    OnBoardingButtonListener(
                        this,
                        DEFAULT_VALUE
                    )
                )
            }
        }

        portal.setOnClickListener(OnBoardingButtonListener(this, 1))
        playlist.setOnClickListener(OnBoardingButtonListener(this, 2))
        tunner.setOnClickListener(OnBoardingButtonListener(this, 3))

        // The tuner button shows only for tuner types 1 through 10 inclusive; for example, type 0
        // or 11 hides it until the listener reports a change.
        tunner.visibility =
            if (TunerManager.tunerType in 1..10) {
                View.VISIBLE
            } else {
                View.GONE
            }
        return rootView
    }

    override fun onDestroy() {
        Logger2.logInfo(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        Logger2.logInfo(TAG, "onDestroyView")
        // Pairs with the registration in onCreateView, so TunerManager keeps no listener pointing
        // at a destroyed view's button.
        TunerManager.tunerListeners.remove(mOnTunerAttachedListener)
        super.onDestroyView()
    }

    override fun onDetach() {
        Logger2.logInfo(TAG, "onDetach")
        super.onDetach()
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

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        Logger2.logInfo(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        // Restore was made visible only when a backup was found, so focus lands on it then;
        // otherwise portal gets focus.
        if (restore.getVisibility() == View.VISIBLE) {
            restore.requestFocus()
        } else {
            portal.requestFocus()
        }
    }

    val mOnTunerAttachedListener =
        object : TunerManager.TunerTypeListener {
            override fun onTunerTypeChanged(type: Int) {
                // Dispatchers.Main keeps the view update on the UI thread whichever thread
                // TunerManager calls from. Any reported type shows the button, unlike the 1..10
                // check made at creation.
                lifecycleScope.launch(Dispatchers.Main) {
                    tunner.setVisibility(View.VISIBLE)
                }
                Logger2.logInfo(
                    TAG,
                    "onAttached type: $type"
                )
            }
        }
}
