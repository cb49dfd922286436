/*
 * Creates or refreshes one preview channel and its programs in the TV provider. It looks up an
 * existing channel row by internal provider id and package name and loads it; if loading fails,
 * the row is deleted and a new channel is published instead. After the channel is updated or
 * published, it is requested as browsable, onCreated receives its id, and each program is then
 * published. data.id is removed from pendingJobs on both the success path and the publish-failure
 * path.
 */
package tv.solvinia.mol3.quaveBex

import android.content.Context
import android.media.tv.TvContract
import android.net.Uri
import androidx.tvprovider.media.tv.PreviewChannel
import androidx.tvprovider.media.tv.PreviewProgram
import app.util.AppHelpers
import reporting.ErrorReporter
import tv.solvinia.mol3.real3.R

/**
 * Creates or updates the preview channel for [data], publishes its programs and
 * passes the channel id to [onCreated].
 */
internal fun upsertChannelJob(
    data: QuaveBexManager.QuaveBexData,
    context: Context,
    clearPrograms: Boolean,
    onCreated: ((QuaveBexManager.QuaveBexData, Long) -> Unit)?
) {
    val id = data.id
    val appContext = QuaveBexManager.appContext
    // A null appContext leads to a null id, so the channel is treated as new.
    val channelIdString: String? = if (appContext != null) {
        val cursor = appContext.contentResolver.query(
            QuaveBexManager.getQuaveBexHelper().channelsUri(),
            null,
            "internal_provider_id=? AND package_name=?",
            arrayOf(id, QuaveBexManager.packageName),
            null
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is used; any further rows with the same provider id
                // are ignored.
                val value = cursor.getString(cursor.getColumnIndex("_id"))
                cursor.close()
                value
            } else {
                cursor.close()
                null
            }
        } else {
            null
        }
    } else {
        null
    }

    val existingChannel: PreviewChannel? = if (channelIdString != null) {
        // If the stored channel cannot be loaded, its row is deleted and existingChannel is left
        // null, so a fresh channel is published below.
        try {
            QuaveBexManager.getQuaveBexHelper().getChannel(channelIdString.toLong())
        } catch (e: Exception) {
            e.printStackTrace()
            val channelId = channelIdString.toLong()
            AppHelpers.logDebug(QuaveBexManager.TAG, "clearChannel >> $channelId")
            QuaveBexManager.getQuaveBexHelper().deleteChannel(channelId)
            null
        }
    } else {
        null
    }

    // Launcher icon resource URI; it is not applied to the channel
    val resources = context.resources
    Uri.Builder().scheme("android.resource")
        .authority(resources.getResourcePackageName(R.mipmap.ic_launcher))
        .appendPath(resources.getResourceTypeName(R.mipmap.ic_launcher))
        .appendPath(resources.getResourceEntryName(R.mipmap.ic_launcher))
        .build()

    // The link ends with /channel/ followed by data.channelType, so channel type 4 yields a path
    // of /channel/4.
    val appLinkUri = Uri.parse(
        "https://" + context.getString(R.string.host_name) + "/channel/" + data.channelType
    )

    // Building from the existing channel keeps its other fields and overrides only the four set
    // below.
    val builder = if (existingChannel == null) {
        PreviewChannel.Builder()
    } else {
        PreviewChannel.Builder(existingChannel)
    }
    builder.setInternalProviderId(data.id)
        .setAppLinkIntentUri(appLinkUri)
        .setDisplayName(data.title)
        .setDescription("description")
    val channel = builder.build()

    val channelId: Long
    if (existingChannel != null) {
        // Clearing applies only to an existing channel, because a newly published channel has no
        // programs yet.
        if (clearPrograms) {
            QuaveBexManager.clearPrograms(existingChannel.id.toString())
        }
        QuaveBexManager.getQuaveBexHelper().updateChannel(existingChannel.id, channel)
        channelId = existingChannel.id
    } else {
        // If publishing fails, the error is reported and the job is dropped from pendingJobs. The
        // function then returns, so no browsable request, callback or program publishing takes
        // place.
        try {
            channelId = QuaveBexManager.getQuaveBexHelper().publishChannel(channel)
        } catch (e: Throwable) {
            ErrorReporter.report(QuaveBexManager.TAG, e.toString())
            QuaveBexManager.pendingJobs.remove(data.id)
            return
        }
    }

    // This request is made for both updated and newly published channels.
    TvContract.requestChannelBrowsable(context, channelId)
    AppHelpers.logDebug(QuaveBexManager.TAG, "created channel id : $channelId ${channel.displayName}")
    // onCreated runs before any of the channel's programs are published.
    onCreated?.invoke(data, channelId)

    // toList iterates over a copy, so changes to data.programs during the loop are not seen.
    for (program in data.programs.toList()) {
        val programBuilder = PreviewProgram.Builder()
        program.copyToBuilder(programBuilder)
        // Set after copyToBuilder, so it overrides any channel id that was copied from the
        // program.
        programBuilder.setChannelId(channelId)
        program.actionIntent?.let { actionIntent ->
            programBuilder.setIntent(actionIntent)
        }
        programBuilder.setLogoUri(program.logoUri)
        val previewProgram = programBuilder.build()
        // A failure on one program is reported and the loop moves on to the next.
        try {
            QuaveBexManager.getQuaveBexHelper().publishProgram(previewProgram)
        } catch (e: Exception) {
            ErrorReporter.report(QuaveBexManager.TAG, e.toString())
        }
    }

    QuaveBexManager.pendingJobs.remove(data.id)
}
