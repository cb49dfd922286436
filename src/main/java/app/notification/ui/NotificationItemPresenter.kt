/*
 * Binds notification records to focusable Leanback rows, choosing an icon by type, rendering the
 * message as HTML and formatting its creation time. Each bind creates a new image getter for the
 * description. For every inline image, the getter returns a placeholder drawable at once and
 * fetches the source on an IO coroutine. It then swaps in the bitmap on the main looper. All rows
 * share the focus handler passed in at construction.
 */
package app.notification.ui

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.leanback.widget.Presenter
import app.alarm.ui.FocusChangeHandler
import app.download.OkHttpDownloader
import app.notification.NotificationEntity
import app.screen.Logger2
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R

/**
 * The focus handler is attached to every row view this presenter creates, so focus changes reach
 * code outside the presenter.
 */
class NotificationItemPresenter(private val focusListener: FocusChangeHandler): Presenter() {

    /**
     * Both formats use the default locale and are applied to the same createdTime, giving a date
     * line above a 24-hour time line.
     */
    private val dateFormat = SimpleDateFormat("MMM d, yyyy")
    private val timeFormat = SimpleDateFormat("HH:mm")

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        // The parent is asserted non-null, so a null parent throws before any view is made.
        val view = parent!!.context.let {
            NotificationItemView(it).apply {
                isFocusable = true
                onFocusChangeListener = focusListener
            }
        }
        return Presenter.ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // Both casts assume the adapter holds only NotificationEntity items and that the holder
        // came from onCreateViewHolder; anything else throws.
        val data = item as NotificationEntity
        val view = viewHolder?.view as NotificationItemView
        // Type 1 is the placeholder row shown when there are no notifications
        if (data.type == 1) {
            view.contentContainer.visibility = View.GONE
            view.emptyContainer.visibility = View.VISIBLE
        } else {
            view.emptyContainer.visibility = View.GONE
            view.contentContainer.visibility = View.VISIBLE
            // Only readStatus 0 shows the new badge; INVISIBLE rather than GONE keeps the badge's
            // space so the row layout does not shift.
            view.newIcon.visibility = if (data.readStatus == 0) View.VISIBLE else View.INVISIBLE
            view.imageView.apply {
                // Several types share one icon, and any type not listed falls back to the launcher
                // icon.
                setImageResource(
                    when (data.type) {
                        1 -> R.drawable.ic_round_border_notification_default
                        12,
                        13,
                        18 -> R.drawable.ic_round_border_notification_rec
                        14,
                        15,
                        16 -> R.drawable.ic_round_border_notification_autorefresh
                        17 -> R.drawable.ic_round_border_notification_watchlist
                        10 -> R.drawable.ic_round_border_notification_stalker
                        101 -> R.drawable.ic_round_border_notification_stalker
                        11 -> R.drawable.ic_round_border_notification_reminder
                        100 -> R.drawable.ic_round_border_notification_software_update
                        19 -> R.drawable.ic_refresh_contents
                        else -> R.mipmap.ic_launcher
                    }
                )
            }
            view.titleView.text = data.title
            // Newlines become <br> because HTML parsing collapses plain line breaks into spaces.
            val str = data.message.replace("\n", "<br>")
            // The ic_vod drawable is the placeholder for every <img> in the message; no tag
            // handler is passed.
            view.descView.text = HtmlCompat.fromHtml(
                str, HtmlCompat.FROM_HTML_MODE_COMPACT,
                NotificationImgGetter(view.descView, view.descView.resources.getDrawable(R.drawable.ic_vod, view.context.theme)), null)
            view.dateView.text = "${dateFormat.format(data.createdTime)}\n${timeFormat.format(data.createdTime)}"
            // Kept on the view so later focus handling can read the bound entity.
            view.data = data
        }
    }

    /**
     * Nothing is cleared on unbind; the next bind overwrites the row's fields.
     */
    override fun onUnbindViewHolder(holder: Presenter.ViewHolder?) {
    }

    /**
     * fromHtml calls getDrawable synchronously, so the getter must return a drawable immediately
     * and fill in the real image later.
     */
    class NotificationImgGetter(private val textView: TextView, private val drawable: Drawable) :
        Html.ImageGetter {
        /**
         * Every image, placeholder or downloaded, is forced to these dimension-resource bounds, so
         * its aspect ratio is not preserved.
         */
        private val width = textView.resources.getDimensionPixelSize(R.dimen.notification_dialog_list_img_width)
        private val height = textView.resources.getDimensionPixelSize(R.dimen.notification_dialog_list_img_height)
        /**
         * Each getter has its own IO scope with a plain Job; exceptions are caught inside each
         * launch, so one failed download does not cancel the others.
         */
        private val scope = CoroutineScope(Dispatchers.IO + Job())

        /**
         * Level 0 holds the placeholder. After a successful download, level 1 holds the bitmap,
         * and switching the level changes what is drawn. A null source yields only the
         * placeholder.
         */
        override fun getDrawable(source: String?): Drawable {
            // The placeholder is shown until the remote image has been downloaded
            val result = LevelListDrawable()
            result.addLevel(0, 0, drawable)
            result.setBounds(0, 0, width, height)
            source?.let {
                scope.launch {
                    try {
                        val request = OkHttpDownloader(it, 0)
                        // Only a connected request with status 200 is decoded; any other status is
                        // logged and the placeholder stays.
                        if (request.connected && request.responseCode == 200) {
                            // decodeStream returns null for undecodable data, in which case the
                            // drawable is left unchanged.
                            BitmapFactory.decodeStream(request.inputStream)?.let { bitmap ->
                                Handler(Looper.getMainLooper()).post {
                                    result.addLevel(1, 1, BitmapDrawable(textView.resources, bitmap))
                                    result.setBounds(0, 0, width, height)
                                    result.level = 1
                                    textView.invalidate()
                                }
                            }
                        } else {
                            Logger2.logInfo("NotificationImgGetter", "loadImg fail - statusCode:${request.responseCode}")
                        }
                    } catch (e: Exception) {
                        // Any exception, including network failures, is logged and leaves the
                        // placeholder showing.
                        e.printStackTrace()
                        Logger2.logError2("NotificationImgGetter", "loadImg exception - $e")
                    }
                }
            }
            return result
        }
    }

}
