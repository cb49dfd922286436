/*
 * Shows a notification as a small floating overlay window in the bottom right corner of the
 * screen. show() inflates the toast layout and stores the root view, its icon, title and text
 * views, and the window parameters in fields of the NotificationService. It then fills those views
 * from the NotificationEntity and adds the view to the window manager. Every service field has to
 * be assigned before addView, since the final call reads floatView and floatParam back from the
 * service.
 */
package app.notification.ui

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import app.notification.NotificationEntity
import app.screen.Logger2
import tv.solvinia.mol3.notification.NotificationService
import tv.solvinia.mol3.real3.R

class ShowViewCoroutine(
    private val service: NotificationService,
    private val notification: NotificationEntity
) {
    /**
     * Each call inflates a fresh view and overwrites the service's references to any earlier one.
     */
    fun show() {
        val displayMetrics = service.application.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        Logger2.logInfo("NotificationService", "initFloatingView width:$width, height:$height")

        val layoutInflater = service.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = layoutInflater.inflate(R.layout.notification_toast_view, null) as ViewGroup
        service.floatView = rootView

        service.iconView = rootView.findViewById(R.id.notification_icon)
        service.titleView = rootView.findViewById(R.id.notification_title)
        service.contentView = rootView.findViewById(R.id.notification_msg)

        // The window size is a fraction of the display, truncated by toInt. A 1920x1080 display
        // gives 556x118 pixels.
        service.floatParam = WindowManager.LayoutParams(
            (width * 0.29f).toInt(),
            (height * 0.11f).toInt(),
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            // With right and bottom gravity, x and y are offsets from the right and bottom edges,
            // not from the top left.
            gravity = Gravity.RIGHT or Gravity.BOTTOM
            x = 32
            y = 32
        }

        // Several types share an icon (10 and 101, for example), and any unlisted type falls back
        // to the launcher icon.
        service.iconView.setImageResource(
            when (notification.type) {
                1 -> R.drawable.ic_round_border_notification_default
                10 -> R.drawable.ic_round_border_notification_stalker
                11 -> R.drawable.ic_round_border_notification_reminder
                12, 13, 18 -> R.drawable.ic_round_border_notification_rec
                14, 15, 16 -> R.drawable.ic_round_border_notification_autorefresh
                17 -> R.drawable.ic_round_border_notification_watchlist
                100 -> R.drawable.ic_round_border_notification_software_update
                101 -> R.drawable.ic_round_border_notification_stalker
                19 -> R.drawable.ic_refresh_contents
                else -> R.mipmap.ic_launcher
            }
        )

        service.titleView.text = notification.title
        service.contentView.text = notification.content
        service.windowManager.addView(service.floatView, service.floatParam)
    }
}
