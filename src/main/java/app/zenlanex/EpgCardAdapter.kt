/*
 * Shows programme cards built in code. Each card is a vertical LinearLayout holding a marquee
 * title and an "HH:mm - HH:mm" time line, and its two views are kept in an EpgViewHolder stored
 * both on the CardHolder and as the card's tag. Binding reads itemList at the position, bolds the
 * title only at nowPlayingPosition, and hands the item to onCardClick on a click.
 */
package app.zenlanex

import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Programme cards of a timeshift player: title and start–end time. The card at
 * nowPlayingPosition shows its title in bold. A click hands the card to onCardClick.
 */
class EpgCardAdapter(var itemList: List<ZenlaNexStkBaseFragment.EpgItem>) :
    RecyclerView.Adapter<EpgCardAdapter.CardHolder>() {

    class CardHolder(view: LinearLayout, val holder: ZenlaNexBaseFragment.EpgViewHolder) :
        RecyclerView.ViewHolder(view)

    /**
     * -1 matches no position, so no title is bold; changing it does not redraw cards by itself.
     */
    var nowPlayingPosition: Int = -1
    var onCardClick: ((ZenlaNexStkBaseFragment.EpgItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
        val context = parent.context
        val density = context.resources.displayMetrics.density
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            isFocusable = true
            isFocusableInTouchMode = true
            val pad = (12 * density).toInt()
            setPadding(pad, pad, pad, pad)
            // Sizes are in dp: at density 2.0 the card is 480 px wide with 24 px padding.
            layoutParams = ViewGroup.MarginLayoutParams((240 * density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val title = TextView(context).apply {
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.MARQUEE
            // -1 repeats the marquee without end.
            marqueeRepeatLimit = -1
        }
        val time = TextView(context)
        card.addView(title)
        card.addView(time)
        val holder = ZenlaNexBaseFragment.EpgViewHolder(title, time)
        card.tag = holder
        card.onFocusChangeListener = FocusChangeListener(0)
        return CardHolder(card, holder)
    }

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val item = itemList[position]
        val epg = item.epg
        holder.holder.titleView.text = epg.epgName
        holder.holder.titleView.setTypeface(
            null,
            if (position == nowPlayingPosition) Typeface.BOLD else Typeface.NORMAL
        )
        // Times are formatted in the device's default time zone and locale.
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        holder.holder.timeView.text =
            format.format(Date(epg.startTimeMs)) + " - " + format.format(Date(epg.endTimeMs))
        // Set on every bind so a click sees this position's item; while onCardClick is null,
        // clicks do nothing.
        holder.itemView.setOnClickListener { onCardClick?.invoke(item) }
    }

    override fun getItemCount(): Int = itemList.size
}
