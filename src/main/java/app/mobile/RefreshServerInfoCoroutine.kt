/*
 * Registers the device with the server and turns MobileActivity's result into either an account
 * and premium screen or a failure toast followed by a back press. Registration runs on whatever
 * dispatcher the caller's coroutine uses, and all view work is switched to the main thread. A
 * success stores the returned info on the activity before the UI reads it back. Any exception
 * thrown inside the try, including during the UI update, is turned into an ApiFail with code 5 and
 * takes the failure path.
 */
package app.mobile

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import analytics.FirebaseManager
import app.datepattern.DatePattern
import app.logging.AppLog
import app.qrcode.QrCodeEncoder
import app.screen.Logger2
import app.server.provider.ServerProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.zxing.BarcodeFormat
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.mobile.AccountInfoItemLayout
import tv.solvinia.mol3.mobile.MobileActivity
import tv.solvinia.mol3.real3.R

internal suspend fun refreshServerInfo(activity: MobileActivity) {
    val result = try {
        val result = SetopBoxRegistrar.registerDevice(activity)
        if (result is ApiSuccess) {
            // Must be set before the main-thread block, which reads setopBoxInfo back for the
            // expiry row and the QR code.
            activity.setopBoxInfo = result.info

            withContext(Dispatchers.Main) {
                activity.hideLoadingBar()
                activity.rootLayout.setBackgroundResource(R.drawable.bg_mol3)

                val paddingLeft = activity.resources.getDimensionPixelSize(
                    R.dimen.activity_mobile_app_premium_desc_container_padding_left
                )
                activity.premiumDescContainer.setPadding(paddingLeft, 0, 0, 0)

                val qrLayoutParams = activity.qrContainer.layoutParams as RelativeLayout.LayoutParams
                qrLayoutParams.rightMargin = activity.qrContainer.resources.getDimensionPixelSize(
                    R.dimen.activity_mobile_qr_container_margin_right
                )

                activity.titleText.text = activity.resources.getString(R.string.premium_features)
                activity.descText.text = activity.resources.getString(R.string.activity_mobile_premium_features_desc)

                activity.continueBtnContainer.let { btn ->
                    btn.setOnClickListener(MobileClickListener(activity, 3))
                    val btnLayoutParams = btn.layoutParams as RelativeLayout.LayoutParams
                    btnLayoutParams.addRule(RelativeLayout.BELOW, R.id.account_info_container_activity_mobile)
                    btnLayoutParams.topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 20f, btn.context.resources.displayMetrics
                    ).toInt()
                    activity.continueBtnImage.visibility = View.GONE
                    activity.continueBtnText.text = activity.resources.getString(R.string.ok)
                    activity.cancelBtn.visibility = View.GONE
                }

                val accountContainerView = (activity.accountInfoContainer)

                (accountContainerView.findViewById(R.id.account_email_activity_mobile) as AccountInfoItemLayout).let {
                    it.setImage(R.drawable.ic_person_gray)
                    it.setTitle(R.string.account)
                    // Throws if no user is signed in or the user has no email; the outer catch
                    // then reports fail code 5 after part of the screen has already changed.
                    val email = FirebaseAuth.getInstance().currentUser?.email!!
                    it.setValue(email)
                }
                (accountContainerView.findViewById(R.id.account_premium_expiry_activity_mobile) as AccountInfoItemLayout).let {
                    it.setImage(R.drawable.ic_schedule_calendar_gray)
                    it.setTitle(R.string.expiry)

                    var expiryText: String? = ""
                    activity.setopBoxInfo?.also {
                        // A zero start date means no premium period: the QR code stays visible and
                        // the expiry shows "-".
                        if (it.startDate == 0L) {
                            activity.existAccount = false
                            activity.qrContainer.visibility = View.VISIBLE
                            expiryText = "-";
                        } else {
                            val currentTime = System.currentTimeMillis()
                            // Whole days left, truncated toward zero: 3.5 days ahead gives 3,
                            // while 12 hours ahead gives 0 and counts as expired.
                            val remained = (it.endDate - currentTime) / (1000 * 60 * 60 * 24)
                            val reference: Reference<Context> = WeakReference(ServerProvider.providerContext)
                            val skeleton = StringBuilder().append("yyyy")
                                .append("MM")
                                .append("dd")
                            // Throws if the weakly held provider context has been collected, which
                            // the outer catch reports as fail code 5.
                            val locale = android.support.v4.media.session.LocaleAndLogHelpers.requireCurrentLocale(
                                requireNotNull(reference.get()),
                                "getInstance().getCurrentLocale(context)"
                            )
                            val trunk = DatePattern(
                                locale,
                                skeleton.toString()
                            ).format2(it.endDate)
                            expiryText = trunk
                            // An expired period hides the QR code and shows only the date; an
                            // active one keeps it visible and appends the day count, such as "date
                            // (3 Days)".
                            if (remained <= 0) {
                                activity.existAccount = false
                                activity.qrContainer.visibility = View.GONE
                            } else {
                                activity.existAccount = true
                                activity.qrContainer.visibility = View.VISIBLE
                                expiryText = "$trunk ($remained Days)"
                            }
                        }
                    }
                    it.setValue(expiryText ?: "")
                }
                (accountContainerView.findViewById(R.id.account_premium_info_activity_mobile) as AccountInfoItemLayout).let {
                    it.setImage(R.drawable.ic_crown)
                    it.setTitle(R.string.premium)
                    it.setValue(
                        it.resources.getString(
                            if (activity.existAccount) R.string.active else R.string.inactive
                        )
                    )
                }
                accountContainerView.visibility = View.VISIBLE
                activity.logoImage.visibility = View.VISIBLE
                activity.qrDescription.text = activity.resources.getString(R.string.scan_with_moblie)
                activity.setopBoxInfo?.also { accountInfo ->
                    activity.qrImage.setImageDrawable(try {
                        // If there is no current user, the email part becomes the text "null".
                        val barcodeSrc = "${accountInfo.id}|" + FirebaseManager.getCurrentUser()?.email
                        // Base64.DEFAULT wraps long output and adds line breaks, and those
                        // characters become part of the QR payload.
                        val base64Src = Base64.encodeToString(barcodeSrc.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                        AppLog.log("MobileMgr", "buildPremiumServiceQrCode barcodeSrc:$barcodeSrc, base64Src:$base64Src")
                        BitmapDrawable(
                            activity.resources,
                            QrCodeEncoder.encode(base64Src,BarcodeFormat.QR_CODE,400,400)
                        );
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A failed encode sets a null drawable, clearing the QR image instead of
                        // aborting the screen.
                        null
                    })
                }
                activity.appLogoImage.visibility = View.VISIBLE
            }
            return
        }
        result
    } catch (e: Exception) {
        e.printStackTrace()
        // 5 is the EXCEPTION fail code
        ApiFail(5, e.message ?: e.toString())
    }
    // Reached only when registration did not return ApiSuccess or threw.
    val apiFail = result as ApiFail
    withContext(Dispatchers.Main) {
        activity.hideLoadingBar()
        Logger2.logInfo("MobileActivity", "refreshServerInfo fail (" + Helpers.failReasonName(apiFail.failCode) +")")
        Toast.makeText(activity,
            "Server connect fail (" + Helpers.failReasonName(apiFail.failCode) + ")",
            Toast.LENGTH_SHORT
        ).show()
        activity.onBackPressed()
    }
}
