package tv.solvinia.mol3.live.view

import android.content.Intent
import android.media.AudioTrack
import android.media.MediaFormat
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialog.list.ListDialog
import app.dialog3.PinPad
import app.live.LiveOptionDialog
import app.live.list.OptionListAdapter
import app.live3.LiveManager
import java.io.File
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import stubs.portal.PortalServer
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.mol3.rec.UsbRecordings

/**
 * Test setup for the live screen: the state a first run leaves, then the program's start (launcher,
 * MolService) up to the live screen it opens; the tests add their source first (XtreamAccount.add).
 */
object LiveStart {

    /** The started MolService, held as the system holds a running service (the app keeps it only weakly). */
    lateinit var service: MolService
        private set

    /** The live screen that startLive opened, to take it through its life cycle. */
    lateinit var controller: ActivityController<LiveActivity>
        private set

    /** The program's start after the first run: launcher, MolService, the live screen it opens. */
    fun startLive(): LiveActivity {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val molService = { shadowOf(app).allStartedServices.lastOrNull { it.component?.className == MolService::class.java.name } }
        idleUntil { molService() != null }
        service = Robolectric.buildService(MolService::class.java, molService()!!).create().startCommand(0, 1).get()
        idleUntil { service.channelLoaded }
        var next = shadowOf(app).nextStartedActivity
        while (next != null && next.component?.className != LiveActivity::class.java.name) next = shadowOf(app).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, next?.component?.className)
        controller = Robolectric.buildActivity(LiveActivity::class.java, next).setup()
        val live = controller.get()
        idle()
        return live
    }

    /** Lets the main looper's clock run on by ms (delayed channel changes, auto-hides). */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /** The portal stand-in's account added (XtreamAccount.add), then the program's start, its live screen playing News One (101). */
    fun startPlaying(portal: PortalServer): LiveActivity {
        XtreamAccount.add(portal)
        val live = startLive()
        playedUrl { it.contains("/101.") }
        return live
    }

    /** startPlaying, its EPG stored and the alarm service started (as the program's start binds it), then the guide key: the live screen and its guide. */
    fun openGuide(portal: PortalServer): Pair<LiveActivity, alarm.EpgGridFragment> {
        val live = startPlaying(portal)
        val serverId = LiveManager.instance.liveInfo.currentChannel!!.uid.serverId
        idleUntil { (XtreamAccount.offMain { MolProvider.getEpgDb().epgUpdateDao().findByServerId(serverId) }?.lastSuccessEpgUpdateTimeMs ?: 0L) > 0L }
        FirstRun.startAlarmService(RuntimeEnvironment.getApplication())
        press(live, KeyEvent.KEYCODE_GUIDE)
        return live to live.supportFragmentManager.findFragmentByTag("EpgGridFragment") as alarm.EpgGridFragment
    }

    /**
     * startPlaying, with a USB drive listed; once News One plays, the record key, the drive (the list's first
     * row) and the PIN 0000 start a recording: the live screen and the drive's Recordings folder it records into.
     */
    fun startRecording(portal: PortalServer): Pair<LiveActivity, File> {
        val live = startPlaying(portal)
        val usb = File(RuntimeEnvironment.getApplication().filesDir, "usb").apply { mkdirs() }
        UsbRecordings.addStorage(usb)
        idleUntil { idleFor(100); LiveManager.instance.player!!.zapper.isLivePlaying }
        press(live, KeyEvent.KEYCODE_MEDIA_RECORD)
        clickRow((live.supportFragmentManager.findFragmentByTag("MultiLineListDialog") as ListDialog).gridView, 0)
        PinPad.type(live.pinDialog!!, "0000")
        return live to File(usb, "Recordings")
    }

    /** A remote key press (down, then up) on the activity; a long press as the key repeat reports it. */
    fun press(activity: android.app.Activity, keyCode: Int, longPress: Boolean = false) {
        val flags = if (longPress) KeyEvent.FLAG_LONG_PRESS else 0
        activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, if (longPress) 1 else 0, 0, 0, 0, flags))
        activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, 0, 0, 0, 0))
        idle()
    }

    /** Clicks the row at position of a list (laying the list out first where its window has not). */
    fun clickRow(list: RecyclerView, position: Int) {
        idle()
        var holder = list.findViewHolderForAdapterPosition(position)
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, list.measuredWidth, list.measuredHeight)
            holder = list.findViewHolderForAdapterPosition(position)
        }
        holder!!.itemView.performClick()
        idle()
    }

    /** The red key's live options dialog with its menu entry [option] pressed: the dialog and that entry's list. */
    fun openOption(live: LiveActivity, option: Int): Pair<LiveOptionDialog, LiveVerticalGridView> {
        press(live, KeyEvent.KEYCODE_PROG_RED)
        val dialog = live.supportFragmentManager.findFragmentByTag("LiveOptionDialog") as LiveOptionDialog
        val menu = dialog.requireView().findViewById<LiveVerticalGridView>(R.id.menu_vertical_grid)
        val options = dialog.requireView().findViewById<LiveVerticalGridView>(R.id.option_vertical_grid)
        clickRow(menu, (menu.adapter as OptionListAdapter).options.indexOfFirst { it.option == option })
        return dialog to options
    }

    /** An MPEG audio decoder giving each 24 ms frame's silence (1152 stereo 16-bit samples), so the clock runs. */
    fun addMp2Decoder() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp2.pcm").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mpeg-L2") }).build()).build())
        ShadowMediaCodec.addDecoder("test.mp2.pcm", ShadowMediaCodec.CodecConfig(65536, 65536 * 8) { input, output ->
            output.put(ByteArray(input.remaining() * 8)); input.position(input.limit()) })
    }

    /** Waits until the live player has been given a stream URL that passes check. */
    fun playedUrl(check: (String) -> Boolean): String {
        idleUntil { LiveManager.instance.player?.lastUrl?.let(check) == true }
        return LiveManager.instance.player!!.lastUrl!!
    }

    /**
     * An AudioTrack that plays what it is given in real time, as a device does. Robolectric's plays it at once, so the
     * audio renderer runs dry between two sends of the live stream and the player stays buffering.
     */
    @Implements(AudioTrack::class)
    class RealTimeAudioTrack : ShadowAudioTrack() {
        @RealObject private lateinit var track: AudioTrack
        private var playedNs = 0L
        private var lastNs = System.nanoTime()

        @Implementation
        override fun getPlaybackHeadPosition(): Int {
            val now = System.nanoTime()
            if (track.playState == AudioTrack.PLAYSTATE_PLAYING) playedNs += now - lastNs
            lastNs = now
            return minOf(super.getPlaybackHeadPosition().toLong(), playedNs * track.sampleRate / 1_000_000_000L).toInt()
        }
    }
}
