/*
 * Handles a click for one of two unrelated actions chosen by kind: confirming a rename typed into
 * an edit-text dialog for a favorite group, or toggling a reminder alarm on a sports match. Rename
 * input is checked first, and a blank or already-used name only shows a toast and keeps the dialog
 * open. An accepted name is written to the in-memory favorite group, queued for the database, and
 * pushed to the editor's grid and listener. The alarm toggle is refused with a toast unless the
 * match starts more than a minute from now.
 */
package app.ui.click

import android.view.View
import android.widget.Toast
import app.channel.state.ChannelMappings
import app.dialog3.EditTextDialogFragment
import app.cynolio.GroupEditorFragment
import app.favorites2.FavoriteGroupItem
import app.live3.LiveManager
import app.sports2.SportsRepository
import gamecenter.SportsAlarmManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import live.db.coroutines.LiveDbMgr
import tv.solvinia.mol3.cynolio.group.FavGroupItemView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsAlarmBtn
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.mol3.sports.league.match.MatchDetailInfoView
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

/**
 * kind selects the branch and fixes the real types of target, argument and extra: 1 renames a
 * favorite group, and any other value toggles a match alarm.
 */
class ActionClickListener(val target:Any, val kind:Int, val argument:Any, val extra:Any): View.OnClickListener {

    /**
     * The casts at the start of each branch throw ClassCastException if the constructor arguments
     * don't match the types that kind implies.
     */
    override fun onClick(v: View?) {
        when(kind){
            1->{
                val dialog = target as EditTextDialogFragment
                val fragment = argument as GroupEditorFragment
                val groupItemView = extra as FavGroupItemView
                val name = dialog.editText.text.toString().trim()
                if (name.isEmpty()) {
                    val context = fragment.requireContext()
                    // Any earlier toast kept in the shared longToast slot is cancelled, so
                    // repeated bad input replaces the message rather than stacking it.
                    GroupEditorFragment.longToast?.cancel()
                    val toast = Toast.makeText(context, R.string.invalid_group_name, Toast.LENGTH_SHORT)
                    toast.show()
                    GroupEditorFragment.longToast = toast
                } else {
                    val item = groupItemView.item as FavoriteGroupItem
                    // An unchanged name skips the duplicate check and all writes, and just closes
                    // the dialog.
                    if (name != item.groupItem.name) {
                        LiveManager.instance.getFavoriteGroups().forEach {
                            // Matching is exact and case-sensitive; the first clash returns from
                            // onClick, leaving the dialog open for another try.
                            if (it.name == name) {
                                val context = fragment.requireContext()
                                GroupEditorFragment.longToast?.cancel()
                                val toast = Toast.makeText(context, R.string.group_name_already_exist, Toast.LENGTH_SHORT)
                                toast.show()
                                GroupEditorFragment.longToast = toast
                                return
                            }
                        }
                        val channelMgr=LiveManager.instance.channelMgr.favorites
                        val groupUid=item.groupItem.uid
                        // The group must exist in the favorites manager; a missing uid throws here
                        // before anything is changed.
                        val favItem=channelMgr.findGroup(groupUid)!!
                        favItem.name=name
                        val streamIndex = ChannelMappings.streamTypeToIndex(groupUid.streamType)
                        // The database update is queued lazily and started by the job queue
                        LiveDbMgr.JobQueue.enqueue(LiveDbMgr.scope.launch(start = CoroutineStart.LAZY) {
                            LiveDbMgr.updateFavGroupName(streamIndex, groupUid.groupId, name)
                        })
                        // Listeners are notified after the in-memory name is set, so they see the
                        // new name even though the database write may not have run yet.
                        channelMgr.notifyListeners()
                        dialog.detachBlur()
                        item.groupItem.name = name
                        fragment.getGroupGrid().refreshGroup(item)
                        fragment.listener.onGroupRenamed(name)
                        dialog.dismiss()
                    } else {
                        dialog.detachBlur()
                        dialog.dismiss()
                    }
                }
            }
            else->{
                val matchData = target as SportsRepository.LiveMatch
                val infoView = argument as MatchDetailInfoView
                val alarmBtn = extra as SportsAlarmBtn
                // Example: a match starting 90,000 ms from now passes (90,000 > 60,000) and
                // toggles; one 30,000 ms away, or already started, gets the not-available toast
                // instead.
                if ((matchData.startTimeMs-System.currentTimeMillis())>60*1000){
                    if (infoView.alarmSet) {
                        SportsAlarmManager.removeAlarm(matchData.matchId.toInt())
                    } else {
                        val service = SportsAlarmManager.service
                        val entity = SportsAlarmEntity(
                            matchData.matchId.toInt(), matchData.seasonId, matchData.competitionId, matchData.startTimeMs, matchData.displayHome.id, matchData.displayHome.tlaName, matchData.displayHome.shortName,
                            matchData.displayAway.id, matchData.displayAway.tlaName, matchData.displayAway.shortName, matchData.venue, "", matchData.eventInfoTitle, "${matchData.displayHome.shortName} vs. ${matchData.displayAway.shortName}"
                            , matchData.status.name, matchData.sportsType.sportsKey)
                        service.addAlarm(SportsAlarmService.SportsAlarmItem(entity))
                        service.handler.sendMessage(service.handler.obtainMessage(2002, entity))
                    }
                    // The flag and icon flip only after the alarm service call, keeping the button
                    // image in step with alarmSet.
                    infoView.alarmSet=!infoView.alarmSet
                    infoView.alarmButton.alarmImage.setImageResource(if (infoView.alarmSet) R.drawable.ic_sports_alarm_set else R.drawable.ic_sports_alarm_unset)
                }else Toast.makeText(alarmBtn.context,alarmBtn.resources.getString(R.string.not_available),Toast.LENGTH_SHORT).show()
            }
        }
    }


}
