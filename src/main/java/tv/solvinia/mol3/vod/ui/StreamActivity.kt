/*
 * Hosts stream playback in a navigation fragment, picking its start screen and frame-rate section
 * from a stream type read out of the launching intent. Launcher builds those intents, and onCreate
 * parses the type back and passes every extra to the navigation graph as arguments. Key events
 * first drive an OK long-press timer on a main-thread Handler, then go to key receivers inside the
 * navigation host, and reach the activity itself only when none consumes them.
 */
package tv.solvinia.mol3.vod.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.Surface
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.BackgroundManager
import androidx.navigation.fragment.NavHostFragment
import vod.ui.StreamActivityBase
import app.callback.ActionCallback
import app.content.ContentType2
import app.content.LibraryStreamTagFormatter
import app.di.ActivityFinisher
import app.live3.LiveManager
import app.mapper.registerFactory
import app.dialog3.RecordInterruptDialog
import app.prefs2.PrefBackup
import afr.FrameRateSource
import lorledor.KeyEventReceiver
import display.SurfaceSource
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.afr.StreamAfrSupportNavHostFragment
import tv.solvinia.stream.model.History
import java.io.File

open class StreamActivity : StreamActivityBase() {
    /**
     * This runs on every construction, before onCreate, so the factory is registered before any
     * lifecycle callback of this activity.
     */
    init {
        registerFactory(DefaultStreamFactory)
    }

    /**
     * Movie maps to VOD, catchup, live and recording map to LIVE, and EmptyContent2 maps to
     * SERIES. UnknownContent, which onCreate sets when the extra is missing, throws.
     */
    override fun createRenderTarget(): PrefBackup.Settings2.AfrSettings.AfrSection {
        return when (streamType) {
            is ContentType2.MovieContent -> PrefBackup.Settings2.AfrSettings.AfrSection.VOD
            is ContentType2.CatchupContent,
            is ContentType2.LiveContent,
            is ContentType2.RecordingContent -> {
                PrefBackup.Settings2.AfrSettings.AfrSection.LIVE
            }
            is ContentType2.EmptyContent2 -> {
                PrefBackup.Settings2.AfrSettings.AfrSection.SERIES
            }
            is ContentType2.UnknownContent -> throw IllegalArgumentException()
        }
    }

    /**
     * Returns the surface of the first child of the navigation host that is a SurfaceSource, or
     * null when no child is one. The cast throws if the container holds another fragment or none.
     */
    override fun createSurface(): Surface? {
        val host =
            supportFragmentManager.findFragmentById(R.id.stream_nav_host) as
                    StreamAfrSupportNavHostFragment
        host.childFragmentManager.fragments.forEach { fragment ->
            if (fragment is SurfaceSource) {
                return fragment.surface
            }
        }
        return null
    }

    /**
     * The navigation host fragment itself serves as the frame-rate source, found and cast the same
     * way as in createSurface.
     */
    override fun createFrameRateSource(): FrameRateSource {
        return supportFragmentManager.findFragmentById(R.id.stream_nav_host) as
                StreamAfrSupportNavHostFragment
    }

    /**
     * Set in onCreate before the base onCreate runs; because it is lateinit, reading it any
     * earlier throws.
     */
    lateinit var streamType: ContentType2
    /**
     * The long-press check currently posted on handler, or null when no OK press is pending.
     */
    var okLongPressRunnable: Runnable? = null

    /** Runs the long-press check on the main thread. */
    private val handler = Handler(Looper.getMainLooper())
    
    /**
     * This is inner so it can call the activity's showMainMenu. It runs unless an OK release or
     * onDestroy removes it before the delay posted in dispatchKeyEvent ends.
     */
    inner class OkLongPressRunnable : Runnable {
        override fun run() {
            Log.d("StreamActivity", "OK long press detected - showing main menu")
            showMainMenu(null)
        }
    }

    companion object {
        /**
         * A single stateless Launcher is shared by all callers, and JvmStatic also exposes it to
         * Java as a static getter.
         */
        @JvmStatic val launcher = Launcher()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val extras = intent?.extras ?: Bundle()
        // Parses back the name that Launcher wrote. A missing extra gives UnknownContent, which
        // navigateToStreamFragment then rejects, and a value that is not a String makes the cast
        // throw.
        streamType = extras["tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE"]?.let {
            ContentType2.ContentTypeParser.fromName(it as String)
        } ?: ContentType2.UnknownContent.instance

        // It comes after streamType is set, so overrides such as createRenderTarget can read it if
        // the base onCreate calls them.
        super.onCreate(savedInstanceState)

        setTheme(R.style.Theme_Leanback_Stream)

        setContentView(R.layout.activity_stream)

        // Dark window background behind the stream
        val backgroundManager = BackgroundManager.getInstance(this)
        // BackgroundManager.attach throws when the manager is already attached to a window, so it
        // is attached only once.
        if (!backgroundManager.isAttached) {
            backgroundManager.attach(window)
        }
        backgroundManager.color =
            ResourcesCompat.getColor(resources, android.R.color.background_dark, null)

        val supportHost =
            supportFragmentManager.findFragmentById(R.id.stream_nav_host) as NavHostFragment
        navigateToStreamFragment(supportHost, extras)
    }

    /**
     * Movie and EmptyContent2 open the dashboard, while catchup, recording and live go straight to
     * playback; any other type throws.
     */
    open fun navigateToStreamFragment(fragment: NavHostFragment, args: Bundle?) {
        val inflater = fragment.navController.navInflater
        val navGraph = inflater.inflate(R.navigation.nav_stream)
        val startAt =
            when {
                streamType is ContentType2.EmptyContent2 -> R.id.nav_fragment_dashboard
                streamType == ContentType2.MovieContent.instance -> R.id.nav_fragment_dashboard
                streamType is ContentType2.CatchupContent -> R.id.nav_fragment_playback
                streamType == ContentType2.RecordingContent.instance -> R.id.nav_fragment_playback
                streamType == ContentType2.LiveContent.instance -> R.id.nav_fragment_playback
                else -> throw IllegalArgumentException("this stream type does not supported")
            }
        // The start destination is set on the graph before setGraph, which then opens it with
        // args.
        navGraph.setStartDestination(startAt)
        fragment.navController.setGraph(navGraph, args)
    }
    /**
     * For movie and EmptyContent2 streams, frame-rate switching is turned off when the VOD or
     * SERIES section is disabled in settings. Live, catchup and recording leave afrManager
     * untouched here.
     */
    override fun onStart() {
        super.onStart()
        when (streamType) {
            ContentType2.MovieContent.instance -> {
                if (!PrefBackup.Settings2.AfrSettings.AfrSection.VOD.isEnabled()) {
                    afrManager.disable();
                }
            }
            ContentType2.EmptyContent2.instance -> {
                if (!PrefBackup.Settings2.AfrSettings.AfrSection.SERIES.isEnabled()) {
                    afrManager.disable();
                }
            }
            else -> {}
        }
    }



    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Handle OK long press for main menu
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER) {
            // DOWN posts the menu check for 3000 ms later and UP removes it, so the menu needs a
            // hold of at least three seconds. For example, a release at 2.5 s cancels it.
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    // Only the first press schedules the long-press check, not key repeats
                    if (event.repeatCount == 0) {
                        okLongPressRunnable = OkLongPressRunnable()
                        handler.postDelayed(okLongPressRunnable!!, 3000L) // 3 seconds
                    }
                }
                // After the menu has already been shown, removeCallbacks finds nothing and the
                // reference is just cleared.
                KeyEvent.ACTION_UP -> {
                    okLongPressRunnable?.let {
                        handler.removeCallbacks(it)
                        okLongPressRunnable = null
                    }
                }
            }
        }
        
        // Check if any fragment in the hierarchy wants to handle the event
        val handleBrowseEvent = supportFragmentManager.fragments.any { fragment ->
            if (fragment is NavHostFragment) {
                // Check child fragments of NavHostFragment
                fragment.childFragmentManager.fragments.any { childFragment ->
                    childFragment is KeyEventReceiver && childFragment.onKeyEvent(event)
                }
            } else {
                false
            }
        }

        // OK and Enter are still offered to receivers while the timer runs. The any call stops at
        // the first receiver that returns true, so later receivers never see that event, and super
        // runs only when none consumed it.
        return handleBrowseEvent || super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        // Same traversal as dispatchKeyEvent, but it asks each receiver whether it has an active
        // child instead of offering it a key.
        val hasActiveChild = supportFragmentManager.fragments.any { fragment ->
            if (fragment is NavHostFragment) {
                // Check child fragments of NavHostFragment
                fragment.childFragmentManager.fragments.any { childFragment ->
                    childFragment is KeyEventReceiver && childFragment.hasActiveChild()
                }
            } else {
                false
            }
        }

        // When any receiver reports an active child, the back press stops here and the activity
        // stays open.
        if (!hasActiveChild) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Removes a pending long-press check so showMainMenu is not called after the activity is
        // destroyed.
        okLongPressRunnable?.let { handler.removeCallbacks(it) }
        okLongPressRunnable = null
        super.onDestroy()
    }

    class Launcher {
        /**
         * For a FragmentActivity while LiveManager reports a recording, both the start and the
         * callback go to the record-interrupt gate inside one StartActivityCallbackRunnable.
         * Otherwise the activity starts at once and the callback runs right after.
         */
        fun launchStream(context: Context, streamType: ContentType2, callback: ActivityFinisher?) {
            val intent = Intent(context, StreamActivity::class.java)
            intent.putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", streamType.name)
            when (context) {
                is FragmentActivity -> {
                    // Check if a recording is in progress
                    if (LiveManager.getInstance().isRecording()) {
                        // Let the user confirm before the recording is interrupted
                        RecordInterruptDialog.RecordInterruptGate.showIfNeeded(
                            context,
                            3,
                            StartActivityCallbackRunnable(intent, context, callback),
                            null // No cancel callback
                        )
                    } else {
                        // No recording interrupt needed - start activity immediately
                        context.startActivity(intent)
                        callback?.invoke()
                    }
                }
                else -> {
                    // Non-fragment context - start activity without recording check
                    context.startActivity(intent)
                    callback?.invoke()
                }
            }
        }

        /**
         * Marks the stream as a recording and carries the folder, the optional history and the
         * resume flag. Unlike launchStream, it makes no recording check and takes no callback.
         */
        fun launchRecording(context: Context, folder: File, history: History?, askResume: Boolean) {
            val intent = Intent(context, StreamActivity::class.java).apply {
                putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", "recording")
                putExtra("tv.solvinia.intent.extra.EXTRA_SELECTED_RECORDING_FOLDER", folder)
                putExtra("tv.solvinia.intent.extra.EXTRA_HISTORY", history)
                putExtra("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", askResume)
            }
            when (context) {
                is FragmentActivity -> context.startActivity(intent)
                else -> context.startActivity(intent)
            }
        }


        /**
         * Marks the stream as catchup and sends the queue as an array. askResume is stored under
         * the persistence key, and no recording check is made.
         */
        fun launchCatchup(context: Context, epg: Epg, logoUrl: String, channelName: String, mediaQueue: List<Epg>, askResume: Boolean) {
            val intent = Intent(context, StreamActivity::class.java).apply {
                putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", "catchup")
                putExtra("tv.solvinia.intent.extra.EXTRA_SELECTED_EPG", epg)
                putExtra("tv.solvinia.intent.extra.EXTRA_EPG_CHANNEL_LOGO_URL", logoUrl)
                putExtra("tv.solvinia.intent.extra.EXTRA_EPG_CHANNEL_NAME", channelName)
                putExtra("tv.solvinia.intent.extra.EXTRA_EPG_MEDIA_QUEUE", mediaQueue.toTypedArray())
                putExtra("tv.solvinia.intent.extra.EXTRA_EPG_PERSISTENCE", askResume)
            }
            when (context) {
                is FragmentActivity -> context.startActivity(intent)
                else -> context.startActivity(intent)
            }
        }


        fun launchCatchupWithEmptyQueue(
            context: Context,
            epg: Epg,
            logoUrl: String,
            channelName: String
        ) {
            launchCatchup(context, epg, logoUrl, channelName, emptyList(), true)
        }
    }

    /**
     * Registered in the activity's init block; each invoke returns a new
     * LibraryStreamTagFormatter.
     */
    object DefaultStreamFactory : ActionCallback {
        override fun invoke(): Any {
            return LibraryStreamTagFormatter()
        }
    }
}
