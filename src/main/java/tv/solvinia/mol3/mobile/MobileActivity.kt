/*
 * Opens the mobile-app screen and decides whether a sign-in launcher is needed, by comparing the
 * signed-in Firebase user with the accounts on the device. onCreate sets the layout and runs that
 * check, then wires the title bar. It binds every view field through initView and only then
 * attaches click listeners to the continue and cancel buttons. The launcher, the setop box info
 * and the IO scope are public fields, and hideLoadingBar is the only visibility change made here.
 */
package tv.solvinia.mol3.mobile

import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import auth.SignInContract
import app.di.BaseActivity
import app.zenlanex.CallbackDispatcher
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import app.ui.dialog.DispatchingClickListener
import logging.logDebug
import app.mobile.MobileClickListener
import app.mobile.SetopBoxInfo
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R

class MobileActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    lateinit var rootLayout: RelativeLayout
    lateinit var logoImage: ImageView
    lateinit var premiumDescContainer: RelativeLayout
    lateinit var titleText: TextView
    lateinit var loadingBar: RelativeLayout
    lateinit var continueBtnContainer: RelativeLayout
    lateinit var continueBtnImage: ImageView
    lateinit var continueBtnText: TextView
    lateinit var cancelBtn: Button
    lateinit var qrContainer: RelativeLayout
    lateinit var appLogoImage: ImageView
    lateinit var qrImage: ImageView
    lateinit var qrDescription: TextView
    lateinit var descText: TextView
    lateinit var accountInfoContainer: LinearLayout

    var accountLauncher: ActivityResultLauncher<Intent>? = null
    var setopBoxInfo: SetopBoxInfo? = null
    var existAccount: Boolean = false

    /**
     * Work launched here runs on IO threads under a plain Job, so one failing child cancels the
     * scope and every other child in it.
     */
    val scope = CoroutineScope(Dispatchers.IO.plus(Job()))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile)

        // True only when a Firebase user is signed in and some device account's name equals that
        // user's email; no user, a null email or no matching account all give false.
        fun isLoggedIn(): Boolean {
            FirebaseAuth.getInstance().currentUser?.let { user ->
                AccountManager.get(this@MobileActivity).accounts.forEach {
                    if (user.email == it.name) {
                        logDebug("MobileActivity", "isLoggedIn account: ${it.name}")
                        return true
                    }
                }
            }
            return false
        }

        // Example: a user with email E and device accounts named F and E make isLoggedIn return
        // true, so existAccount is false, no launcher is registered and accountLauncher stays
        // null.
        val existAccount = !isLoggedIn()
        logDebug("MobileActivity", "existAccount:$existAccount")

        if (existAccount) {
            /* no device account matches the signed-in Firebase user, so prepare the sign-in launcher. */
            accountLauncher =
                registerForActivityResult(SignInContract(), CallbackDispatcher(this, 6))
        }

        findViewById<CommonTitleView>(R.id.title_container).apply {
            setTitle(getString(R.string.mobile_app))
            setOnButtonClickListener(MobileClickListener(this@MobileActivity, 0))
        }

        // Must run before the blocks below, which read lateinit view fields that stay unassigned
        // until initView sets them.
        initView()

        continueBtnContainer.apply {
            setOnClickListener(
                DispatchingClickListener(7, this@MobileActivity, this)
            )
            // Puts initial focus on the continue button so a remote's select key acts on it
            // straight away.
            requestFocus()
        }

        cancelBtn.apply {
            setOnClickListener(MobileClickListener(this@MobileActivity, 1))
        }
    }

    private fun initView() {
        rootLayout = findViewById(R.id.layout_activity_mobile)
        logoImage = findViewById(R.id.molm_logo)
        premiumDescContainer = findViewById(R.id.app_premium_desc_container_activity_mobile)
        titleText = findViewById(R.id.title_activity_mobile)
        loadingBar = findViewById(R.id.loading_progress_container_activity_mobile)
        descText = findViewById(R.id.desc_activity_mobile)
        accountInfoContainer = findViewById(R.id.account_info_container_activity_mobile)
        continueBtnContainer = findViewById(R.id.continue_btn_container_activity_mobile)
        continueBtnImage = findViewById(R.id.continue_btn_image_activity_mobile)
        continueBtnText = findViewById(R.id.continue_btn_text_activity_mobile)
        cancelBtn = findViewById(R.id.cancel_btn_activity_mobile)
        qrContainer = findViewById(R.id.qr_container_activity_mobile)
        appLogoImage = findViewById(R.id.app_logo_image_activity_mobile)
        qrImage = findViewById(R.id.qr_image_activity_mobile)
        qrDescription = findViewById(R.id.qr_desc_activity_mobile)
    }

    fun hideLoadingBar() {
        // GONE rather than INVISIBLE, so the bar also stops taking space in the layout.
        loadingBar.visibility = View.GONE
    }
}
