/*
 * Checks each PtServer that has groups for an expiry reminder that is due, then shows all due
 * reminders in one dialog. Each message gives the server, its expiry date, the days until the next
 * reminder and its position such as "2/3". The dialog starts at index 0 of a shared IntRef, and
 * the click callback receives the same IntRef with the message and data lists. When the dialog is
 * dismissed, a ServerTimeSyncTask built from the reminder list is dispatched.
 */
package app.live

import android.text.SpannableString
import activity.ServerTimeSyncTask
import app.callback.ItemClickListener
import app.dialog3.ModeKeyListener
import app.dialog3.OneButtonDialogFragment
import app.live.group.BaseServer
import app.live3.LiveManager
import app.screen.Logger2
import app.server.ExpireDataFormatter
import app.ui.dialog.DispatchingDismissListener
import app.util.AppHelpers
import kotlin.jvm.internal.Ref
import pool.MathUtil
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.live.view.LiveFragment
import tv.solvinia.mol3.real3.R

class ExpireReminderTask(@JvmField val fragment: LiveFragment) : Runnable {
	override fun run() {
		(fragment.requireActivity().application as MyTvOnlineApp).started = true
		val activity = fragment.requireActivity()
		val formatter = ExpireDataFormatter(activity)
		val serverList = LiveManager.InstanceHolder.instance.getServerList()
		val remindList = ArrayList<ExpireDataFormatter.ExpireData>()
		for (server in serverList) {
			if (server.hasGroups() && server is PtServer) {
				val expireData = formatter.describeExpiry(server)
				AppHelpers.logDebug("ExpireReminder", "start - ${server.describe()}, $expireData")
				val state = expireData.state
				val compare = MathUtil.compare(state, 4)
				val remainingDays = expireData.remainingDays
				var needRemind = false
				val target = expireData.server
				if ((compare >= 0) && (remainingDays != null) && (target is PtServer)) {
					val lastRemindedMs = target.lastRemindedExpireTimeMs
					// A missing recorded expiry time, or one different from the current expiry
					// time, always triggers a reminder. A matching one only triggers a reminder
					// when a day threshold is crossed.
					if ((lastRemindedMs != null) && (lastRemindedMs == target.expireTimeMs)) {
						val lastRemindDays = target.lastExpireRemindDays
						// No recorded reminder day triggers a reminder. A recorded value of -1 or
						// lower never triggers another one.
						if (lastRemindDays == null) {
							needRemind = true
						} else if (lastRemindDays > -1) {
							// Remind again once the remaining days reach the next threshold below the last reminded value
							val nextRemindDays = when {
								lastRemindDays > 7 -> 7
								lastRemindDays > 3 -> 3
								lastRemindDays > 1 -> 1
								lastRemindDays > 0 -> 0
								else -> -1
							}
							// For example, a last reminder at 10 days gives threshold 7, so 8
							// remaining days skips and 7 days reminds. A last reminder at 1 day
							// reminds again at 0 days or fewer.
							needRemind = nextRemindDays >= remainingDays
						}
					} else {
						needRemind = true
					}
				}
				if (needRemind) {
					Logger2.logInfo("ExpireReminder", "start - need remind - remainingDays:${remainingDays}, $server")
					remindList.add(expireData)
				}
			}
		}

		if (remindList.isNotEmpty()) {
			val syncTask = ServerTimeSyncTask(remindList)
			val sequenceList = ArrayList<SpannableString>()
			val iterator = remindList.iterator()
			while (iterator.hasNext()) {
				val node = iterator.next()
				// This is a 1-based position, shown after the message as "n/total".
				val remindNumber = sequenceList.size + 1
				val isExpired = node.state == 6
				val remainingDays = node.remainingDays
				val server: BaseServer = node.server
				val contentBuilder = StringBuilder().apply {
					if (isExpired) {
						append(activity.getString(R.string.has_expired, server.name))
					} else {
						append(activity.getString(R.string.will_expired_in_days, server.name, remainingDays))
					}
					append("\n(")
				}
				// The finished text reads "<headline>\n(<expireDate>)\n<detail>\n\n<n>/<total>".
				val messageBuilder = StringBuilder(")\n")
				if (isExpired) {
					messageBuilder.append("${activity.getString(R.string.msg_contact_server)}.")
				} else {
					val value = remainingDays ?: throw IllegalArgumentException("invalid remainingDays")
					// This gives the days until the next threshold. For example, 10 gives 3, 5
					// gives 2, and 2, 1 or 0 each give 1. A negative value throws.
					val nextDays = when {
						value > 7 -> value - 7
						value > 3 -> value - 3
						value > 1 -> value - 1
						value >= 0 && value < 2 -> 1
						else -> throw IllegalArgumentException("unnecessary next remind - remainingDays:${value}")
					}
					val reminderText = activity.getString(R.string.next_reminder_in_days, nextDays)
					messageBuilder.append("$reminderText")
				}
				messageBuilder.apply {
					append("\n\n")
					append(remindNumber)
					append('/')
					append(remindList.size)
				}
				contentBuilder.append(node.expireDate).append(messageBuilder)
				sequenceList.add(SpannableString(contentBuilder.toString()))
			}

			// The index starts at 0, so the icon and first message come from the first reminder
			// only.
			val listIndex = Ref.IntRef()
			val messageIcon = if (remindList[listIndex.element].state == 6) {
				R.drawable.ic_round_border_error
			} else {
				R.drawable.ic_round_border_info
			}
			val dialog = OneButtonDialogFragment(activity.getString(R.string.content_source_expiration), null, null, activity.getString(R.string.ok), messageIcon, null)
			dialog.checked = true
			dialog.keyListener = ModeKeyListener(2)
			val message: CharSequence = sequenceList[listIndex.element]
			dialog.messageText = message
			// The text is stored on the dialog and also put into its view, if that view exists
			// yet.
			dialog.messageView?.text = message

			// The callback gets the same IntRef as the dialog, so it sees the index the dialog
			// opened at.
			ItemClickListener(listIndex, sequenceList, dialog, remindList, 7).also { dialog.callback = it }
			// The sync task runs through this listener only when the dialog is dismissed.
			DispatchingDismissListener(syncTask, 5).also { dialog.dismissListener = it }
			dialog.show(activity.supportFragmentManager, "OneButtonDialog")
		}
	}
}
