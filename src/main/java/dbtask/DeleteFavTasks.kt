package dbtask

import kotlinx.coroutines.CoroutineScope
import live.db.coroutines.DeleteFavGroupCoroutine

/** The job body that deletes one favorite group row of the given db type. */
fun DeleteFavGroupTask(dbType: Int, groupId: Int, unused: Any?): suspend CoroutineScope.() -> Unit =
    { DeleteFavGroupCoroutine(dbType, groupId)() }

/** The job body that deletes the favorite channels of one favorite group. */
fun DeleteFavChannelsTask(dbType: Int, groupId: Int, unused: Any?): suspend CoroutineScope.() -> Unit =
    { live.db.coroutines.DeleteFavChannelsTask(groupId).execute() }
