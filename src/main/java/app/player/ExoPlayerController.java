/*
 * Wraps a SimpleExoPlayer and its styled view behind the PlaybackController interface and turns
 * player callbacks into a single, main-looper state machine. Player.Listener callbacks post
 * numbered messages (924 to 932) to this Handler, and handleMessage updates the shared state
 * (playbackState, seekStatus, cached playback parameters, track groups and selections) before
 * fanning events out to registered listeners. Track lookup and selection go through a
 * TrackInfoProvider that wraps the same DefaultTrackSelector the player uses. checkFlags builds
 * media sources and hands them to prepareSource, which only starts playback from an idle,
 * buffering, ready, ended or first-ready state. release stops the player, unregisters the audio
 * capabilities receiver and must be the last call.
 */
package app.player;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioSystem;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.TextBuilders;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.VendorRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderCountersAdditions;
import com.google.android.exoplayer2.extractor.VendorExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerViewAdditions;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import app.aspect.AspectRatio;
import app.audio.PlaybackController;
import app.codec.CodecConfiguration;
import app.codec.SubtitleSource;
import app.codec.Track;
import app.dialog2.ActionConsumer;
import app.player2.LoadControlConfig;
import app.player2.TrackInfoProvider;
import app.player2.TrackLabelProvider;
import app.player2.UnsupportedAudioFilter;
import logging.AppLog;
import media.player.DeviceQuirks;
import text.StringHelper;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleStyledPlayerView;
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException;
import tv.solvinia.mytvonline.exolib.analytics.SolviniaPlayerAnalyticsListener;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaTsExtractor;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaAudioCapabilitiesEditor;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaMediaDalvaTroFactory;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaBandwidthMeter;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaHttpDataSource;
import tv.solvinia.mytvonline.exolib.util.NotifyConnector;
import tv.solvinia.mytvonline.exolib.util.RendererOffsetUtil;
import tv.solvinia.settings.R;

public final class ExoPlayerController extends Handler implements PlaybackController {
   /**
    * isUnsupportedTrack compares a track's MIME type only with the first entry, so selectTrack
    * rejects tracks of this type before anything is cached or selected.
    */
   public static final String[] SUBTITLE_MIME_TYPES = {"application/vobsub"};
   /**
    * Reset value for trackSelections when the playlist changes, so the next selection message
    * always differs from it and is reported.
    */
   public static final TrackSelectionArray EMPTY_TRACK_SELECTIONS = new TrackSelectionArray(null, null, null);
   /**
    * Holds the registered listeners without duplicates; the iteration order of a HashSet is
    * unspecified, so listeners must not rely on being called in registration order.
    */
   public final HashSet listeners = new HashSet<>();
   /**
    * Controller state: the player's own states (1 idle, 2 buffering, 3 ready, 4 ended) plus the
    * controller-only values 5, 6 and 7 that handlePlayerStateChanged, prepareSource and release
    * write. The 1 here is overwritten at the end of the constructor.
    */
   public final AtomicInteger playbackState = new AtomicInteger(1);
   /**
    * Kept in a field so release can detach exactly this listener from the player.
    */
   public final Player.Listener playerListener;
   /**
    * Seek progress, using 369 idle, 370 preparing and 371 prepared (named in setSeekStatus);
    * playing-status changes are ignored unless this is 369.
    */
   public int seekStatus;
   public final Context context;
   public final String tag;
   public final TrackInfoProvider trackInfoProvider;
   /**
    * Gets the codec configuration and the message relay, and is also handed to the renderers
    * factory; handleMessage reports each new set of track groups to it.
    */
   public final UnsupportedAudioFilter downloadCodecChecker;
   public final SolviniaBandwidthMeter bandwidthMeter;
   public final AudioCapabilitiesReceiver audioCapabilitiesReceiver;
   /**
    * Set once from register() in the constructor; the capabilities-changed message forwards new
    * values to listeners but does not write this field.
    */
   public AudioCapabilities audioCapabilities;
   public final SimpleExoPlayer player;
   public final FlexibleStyledPlayerView playerView;
   /**
    * Last track groups seen by handleMessage, used only to detect changes; reset to the empty
    * array when the playlist changes.
    */
   public TrackGroupArray trackGroups;
   /**
    * Last track selections seen by handleMessage, compared with each new array so listeners are
    * only told about real changes.
    */
   public TrackSelectionArray trackSelections;
   /**
    * Cached copy updated by the playback-parameters message, so getPlaybackSpeed reports the new
    * speed only after that message has been handled on the main looper.
    */
   public PlaybackParameters playbackParameters;
   /**
    * Applies the audio and subtitle delay offsets to the player's renderers; each change is
    * followed by sync().
    */
   public final RendererOffsetUtil rendererOffsetUtil;

   /**
    * Builds the track selector, renderers factory, optional load control, player and view in that
    * order. playWhenReady is applied before any source is set, and tag names the HTTP data sources
    * and log lines.
    */
   public ExoPlayerController(Context context, int bufferOption, CodecConfiguration codecConfiguration, boolean playWhenReady, String tag) {
      // Binding to the main looper means every posted player event is handled on the main thread,
      // whichever thread sent it.
      super(Looper.getMainLooper());
      MessageRelay messageRelay = new MessageRelay(this);
      AudioCapsForwarder audioCapsForwarder = new AudioCapsForwarder(this);
      // Player callbacks are forwarded to the handler and processed on the main looper.
      playerListener = new Player.Listener() {
         @Override
         public final void onIsPlayingChanged(boolean playing) {
            // The boolean is boxed into msg.obj, and handleMessage checks it with instanceof
            // before use.
            ExoPlayerController.this.obtainMessage(925, playing).sendToTarget();
         }

         @Override
         public final void onPlaybackParametersChanged(PlaybackParameters newPlaybackParameters) {
            ExoPlayerController.this.obtainMessage(927, newPlaybackParameters).sendToTarget();
         }

         @Override
         public final void onPlaybackStateChanged(int state) {
            // The player state travels in arg1 instead of obj, so no boxing is needed.
            Message message = ExoPlayerController.this.obtainMessage(924);
            message.arg1 = state;
            ExoPlayerController.this.sendMessage(message);
         }

         @Override
         public final void onPlayerError(ExoPlaybackException error) {
            // The exception is passed through as msg.obj; handleMessage maps its type to a
            // controller error reason.
            ExoPlayerController.this.obtainMessage(926, error).sendToTarget();
         }

         @Override
         public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // Only the reason is forwarded; the old and new positions are not used.
            Message message = ExoPlayerController.this.obtainMessage(932);
            message.arg1 = reason;
            ExoPlayerController.this.sendMessage(message);
         }

         @Override
         public final void onRenderedFirstFrame() {
            // Unlike the other callbacks this notifies listeners at once on the callback thread
            // instead of going through the handler.
            ExoPlayerController.this.notifyListeners(PlaybackController.PlaybackListener::onReady);
         }

         @Override
         public final void onSeekProcessed() {
            // Marks the end of a seek; handleMessage then moves seekStatus back to idle.
            ExoPlayerController.this.obtainMessage(928).sendToTarget();
         }

         @Override
         public final void onTimelineChanged(Timeline timeline, int reason) {
            // Both the reason (arg1) and the timeline (obj) are needed: reason 0 resets the cached
            // tracks and reason 1 reports a new duration.
            Message message = ExoPlayerController.this.obtainMessage(929);
            message.arg1 = reason;
            message.obj = timeline;
            ExoPlayerController.this.sendMessage(message);
         }

         @Override
         public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Listeners get the raw groups and selections at once. The two messages are then
            // queued in this order, so the cached track groups are updated before the selections
            // are compared.
            ExoPlayerController.this.notifyListeners(new PlaybackWindowConsumer(ExoPlayerController.this, trackGroups, trackSelections));
            ExoPlayerController.this.obtainMessage(930, trackGroups).sendToTarget();
            ExoPlayerController.this.obtainMessage(931, trackSelections).sendToTarget();
         }
      };
      // Starts in the idle seek status, so playing-status changes are reported until the first
      // seek.
      this.seekStatus = 369;
      this.context = context;
      this.tag = tag;
      String message = "** ExoController " + tag + " initialized ** ";
      AppLog.logger.log(message, new Object[0]);
      // Tunneling is switched off in the selector parameters before the selector is built into the
      // player.
      DefaultTrackSelector.Parameters trackSelectorParams = new DefaultTrackSelector.ParametersBuilder(context)
              .setTunnelingEnabled(false).build();
      DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory());
      defaultTrackSelector.setParameters(trackSelectorParams);
      Resources resources = context.getResources();
      TrackLabelProvider trackLabelProvider = new TrackLabelProvider(resources);
      // The provider wraps the same selector instance the player uses, so its mapped track info
      // and parameter changes act on the live player.
      this.trackInfoProvider = new TrackInfoProvider(defaultTrackSelector, trackLabelProvider);
      this.downloadCodecChecker = new UnsupportedAudioFilter(codecConfiguration, messageRelay);
      // May be null; the player only gets a bandwidth meter when the singleton exists.
      this.bandwidthMeter = SolviniaBandwidthMeter.getSingletonInstance(context);
      this.audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(context, audioCapsForwarder);
      // Registering returns the current capabilities at once; later changes arrive through the
      // forwarder.
      this.audioCapabilities = this.audioCapabilitiesReceiver.register();
      SolviniaMediaDalvaTroFactory dalvaTroFactory = new SolviniaMediaDalvaTroFactory(false);
      VendorRenderersFactory renderersFactory = new VendorRenderersFactory(context);
      renderersFactory.setDownloadCodecChecker(this.downloadCodecChecker);
      // Reads the global encoded surround setting, defaulting to 0 when it is absent. Trace:
      // setting 1 on a device without the quirk gives mode 2, and with the quirk gives 0; setting
      // 0 gives 1 or 0; any other value gives 0.
      int encodedSurroundOutput = Settings.Global.getInt(context.getContentResolver(), "encoded_surround_output", 0);
      // 0 = off, 1 = on, 2 = prefer extension renderers
      int extensionRendererMode;
      switch (encodedSurroundOutput) {
         case 0:
            extensionRendererMode = !DeviceQuirks.shouldDisableExtensionRenderers() ? 1 : 0;
            break;
         case 1:
            extensionRendererMode = DeviceQuirks.shouldDisableExtensionRenderers() ? 0 : 2;
            break;
         default:
            extensionRendererMode = 0;
            break;
      }
      renderersFactory.setExtensionRendererMode(extensionRendererMode);
      renderersFactory.setMediaCodecSelector(dalvaTroFactory.create(context));
      renderersFactory.setAudioCapabilitiesEditor(new SolviniaAudioCapabilitiesEditor());
      // The track selector must be set on the builder here, because the provider built earlier
      // depends on the player using this same instance.
      SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(defaultTrackSelector);
      // The builder keeps its default meter when no singleton is available.
      if (this.bandwidthMeter != null) {
         playerBuilder.setBandwidthMeter(this.bandwidthMeter.createBandwidthMeter(1));
      }

      LoadControlConfig.BufferSettings bufferSettings;
      // Maps the caller's buffer option to a settings class; 324, 325 and 326 are the only
      // recognised values, and any other leaves the player's default load control in place.
      switch (bufferOption) {
         case 324:
            bufferSettings = new LoadControlConfig.MinimalBufferSettings();
            break;
         case 325:
            bufferSettings = new LoadControlConfig.DefaultBufferSettings();
            break;
         case 326:
            bufferSettings = new LoadControlConfig.LowLatencyBufferSettings();
            break;
         default:
            bufferSettings = null;
            break;
      }

      // A custom load control is installed only when a settings class was chosen above.
      if (bufferSettings != null) {
         Assertions.checkState(true);
         Assertions.checkNotNull(bufferSettings);
         int minBufferMs = bufferSettings.getMaxBufferMs();
         int maxBufferMs = bufferSettings.getMaxBufferMs();
         int bufferForPlaybackAfterRebufferMs = bufferSettings.getBufferForPlaybackAfterRebufferMs();
         int bufferForPlaybackMs = bufferSettings.getBufferForPlaybackMs();
         // Trims on reset, uses 64 KiB allocation segments and starts with no pre-allocated
         // segments.
         DefaultAllocator allocator = new DefaultAllocator(true, 65536, 0);
         playerBuilder.setLoadControl(new LoadControlConfig(allocator, minBufferMs, maxBufferMs, bufferForPlaybackAfterRebufferMs, bufferForPlaybackMs));
      }

      this.player = playerBuilder.build();
      // Set before any media source, so prepareSource starts playing at once or stays paused
      // depending on the constructor argument.
      this.player.setPlayWhenReady(playWhenReady);
      this.player.addListener(this.playerListener);
      // Uses a shared analytics instance that is given the track selector; setNotifyConnector
      // later reaches the same shared instance.
      this.player.addAnalyticsListener(SolviniaPlayerAnalyticsListener.getMainInstance(defaultTrackSelector));
      this.playerView = new FlexibleStyledPlayerView(context, null, 0);
      this.playerView.setPlayer(this.player);
      // The built-in controller UI is turned off, so all control goes through this class's
      // methods.
      this.playerView.setUseController(false);
      this.playerView.setBackgroundColor(context.getColor(android.R.color.black));
      SubtitleView subtitleView = this.playerView.getSubtitleView();
      if (subtitleView != null) {
         // Subtitle text size is computed against a fixed 1080 reference height rather than the
         // view's actual height.
         PlayerViewAdditions.setHeightForCalculationTextSize(subtitleView, 1080);
      }

      // Copies the player's starting state and track data, so the first change messages are
      // compared against real values and not nulls.
      this.playbackState.set(this.player.getPlaybackState());
      this.trackGroups = this.player.getCurrentTrackGroups();
      this.trackSelections = this.player.getCurrentTrackSelections();
      this.playbackParameters = this.player.getPlaybackParameters();
      // Created last because it needs the built player.
      this.rendererOffsetUtil = new RendererOffsetUtil(this.player);
   }

   /**
    * Turns a library track type into a name for log messages; only audio, video and text have
    * names and everything else is "Unknown".
    */
   public static String getTrackTypeName(int rendererType) {
      switch (rendererType) {
         case C.TRACK_TYPE_AUDIO:
            return "Audio";
         case C.TRACK_TYPE_VIDEO:
            return "Video";
         case C.TRACK_TYPE_TEXT:
            return "Text";
         default:
            return "Unknown";
      }
   }

   /** Sums the window durations; unknown durations of later windows are skipped. */
   public static long getTimelineDuration(Timeline timeline) {
      // Starts at the library's unset time (C.TIME_UNSET). An unset running total takes the next
      // window's value as it is, so leading unknown windows drop out: windows of unknown, 5000 and
      // 3000 ms give 8000, and an empty or null timeline returns the unset value.
      long duration = -9223372036854775807L;
      for (int windowIndex = 0; timeline != null && windowIndex < timeline.getWindowCount(); windowIndex++) {
         long windowDuration = timeline.getWindow(windowIndex, new Timeline.Window()).getDurationMs();
         if (duration == -9223372036854775807L) {
            duration = windowDuration;
         } else if (windowDuration != -9223372036854775807L) {
            duration += windowDuration;
         }
      }
      return duration;
   }

   /**
    * Reads the cached parameters, which lag behind the player until the parameters-changed message
    * has been handled.
    */
   @Override
   public final float getPlaybackSpeed() {
      return this.playbackParameters.speed;
   }

   /**
    * Finds the first playable track of a type whose language, shown as an English display name,
    * matches displayName without regard to case. It walks renderers, then groups, then tracks, and
    * returns null when nothing matches, track info is not ready, the type is unsupported or the
    * name is empty.
    */
   @Override
   public final Track findTrackByLabel(int trackType, String displayName) {
      TrackInfoProvider trackInfoProvider = this.trackInfoProvider;
      // Controller track types are turned into library renderer types before the provider is asked
      // for renderer indices.
      int rendererType = TrackInfoProvider.toRendererType(trackType);
      DefaultTrackSelector trackSelector = trackInfoProvider.trackSelector;
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
      int rendererPos = 0;
      if (mappedTrackInfo == null) {
         AppLog.logger.log("getTrackGroup failed. track initialize not yet", new Object[0]);
      } else if (!TrackInfoProvider.isSupportedRendererType(rendererType)) {
         String message = "findTrackByDisplayName failed. this renderer does not supported: " + getTrackTypeName(rendererType) + "/" + rendererType;
         AppLog.logger.log(message, new Object[0]);
      } else {
         // An empty or null name is logged and gives null, without walking any tracks.
         if (!TextUtils.isEmpty(displayName)) {
            int[] rendererIndices = trackInfoProvider.getRendererIndices(rendererType);
            int length = rendererIndices.length;
            // groupIndex and trackIndex are reset by hand at the end of each loop, because the
            // inner loops share them with the support check below.
            int groupIndex = 0;
            while (rendererPos < length) {
               int rendererIndex = rendererIndices[rendererPos];
               TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
               int trackIndex = 0;
               while (trackGroups != null && groupIndex < trackGroups.length) {
                  TrackGroup group = trackGroups.get(groupIndex);
                  for (; trackIndex < group.length; trackIndex++) {
                     Format format = group.getFormat(trackIndex);
                     String language = format.language;
                     // Mapped info is read again for each track. Support is judged at the first
                     // renderer of the same type that has a group and track at the same indices:
                     // support values 4 and 3 make it playable, any other value stops the search.
                     MappingTrackSelector.MappedTrackInfo latestTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                     boolean playable;
                     checkSupport: {
                        if (latestTrackInfo != null) {
                           search: for (int candidateRenderer : trackInfoProvider.getRendererIndices(rendererType)) {
                              TrackGroupArray candidateGroups = latestTrackInfo.getTrackGroups(candidateRenderer);
                              for (int candidateGroup = 0; candidateGroup < candidateGroups.length; candidateGroup++) {
                                 TrackGroup candidate = candidateGroups.get(candidateGroup);
                                 for (int candidateTrack = 0; candidateTrack < candidate.length; candidateTrack++) {
                                    if (groupIndex == candidateGroup && trackIndex == candidateTrack) {
                                       int trackSupport = latestTrackInfo.getTrackSupport(candidateRenderer, candidateGroup, candidateTrack);
                                       // 4 = format handled, 3 = format exceeds capabilities
                                       if (trackSupport != 4 && trackSupport != 3) {
                                          break search;
                                       }
                                       playable = true;
                                       break checkSupport;
                                    }
                                 }
                              }
                           }
                        }
                        playable = false;
                     }
                     // The language code goes through Locale, so "de" becomes "German" under
                     // Locale.US and matches a displayName of "german"; tracks with no language
                     // are skipped.
                     if (playable && language != null && !TextUtils.isEmpty(language)
                             && new Locale(TextUtils.isEmpty(language) ? "" : language)
                             .getDisplayLanguage(Locale.US).equalsIgnoreCase(displayName)) {
                        return trackInfoProvider.createTrackInfo(rendererIndex, trackType, format);
                     }
                  }
                  groupIndex++;
                  trackIndex = 0;
               }
               rendererPos++;
               groupIndex = 0;
            }
            // The renderers were walked without a match.
            return null;
         }
         String message = "findTrackByDisplayName failed. displayName must not be empty " + displayName;
         AppLog.logger.log(message, new Object[0]);
      }
      return null;
   }

   /**
    * Returns the first format among the text renderers that the label provider accepts as a
    * caption, tagged with controller type 452, or null when none is found or track info is not
    * ready.
    */
   @Override
   public final Track findClosedCaptionTrack() {
      TrackInfoProvider trackInfoProvider = this.trackInfoProvider;
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackInfoProvider.trackSelector.getCurrentMappedTrackInfo();
      if (mappedTrackInfo == null) {
         AppLog.logger.log("getTrackGroup failed. track initialize not yet", new Object[0]);
      } else {
         // Renderer type 3 is the library's text track type.
         if (TrackInfoProvider.isSupportedRendererType(3)) {
            for (int renderer : trackInfoProvider.getRendererIndices(3)) {
               TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(renderer);
               for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                  TrackGroup group = trackGroups.get(groupIndex);
                  for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                     Format format = group.getFormat(trackIndex);
                     if (TrackLabelProvider.isCaptionFormat(format)) {
                        // Renderer, type 452 and format are packed into a Track the same way the
                        // other find methods do it.
                        return trackInfoProvider.createTrackInfo(renderer, 452, format);
                     }
                  }
               }
            }
            return null;
         }
         String message = "getTrackGroup failed. this rendererType does not supported: " + getTrackTypeName(3);
         AppLog.logger.log(message, new Object[0]);
      }
      return null;
   }

   /**
    * Applies a requested track by rewriting the selector parameters for every renderer of its
    * type: the matching renderer gets an override for the format, and the others are disabled.
    * Returns true once parameters are applied, false on rejection, a null track, an unsupported
    * type or track, or missing track info.
    */
   @Override
   public final boolean selectTrack(Track track) {
      // Selecting a track of type 451 (the type logged as Audio) while the speed is not 1 and
      // every audio renderer is off means setPlaybackSpeed turned audio off for passthrough
      // output; that state is undone below before selecting.
      boolean audioPassthrough = track != null && 451 == track.trackType && 1.0F != this.playbackParameters.speed && !this.isAudioRendererEnabled();
      // Tracks of an unsupported MIME type are reported to listeners with code 4 and rejected
      // before the cache is touched.
      if (track != null && this.isUnsupportedTrack(track)) {
         this.notifyListeners(new ActionConsumer(track, 4));
         return false;
      }
      if (audioPassthrough) {
         AppLog.logger.log("restore speed and audio renderer enabled. cause by audio passthrough", new Object[0]);
         // Speed is reset before audio is re-enabled, so setPlaybackSpeed does not disable the
         // audio renderer again.
         this.setPlaybackSpeed(1.0F);
         this.setAudioRendererEnabled(true);
      }

      TrackInfoProvider trackInfoProvider = this.trackInfoProvider;
      if (track == null) {
         AppLog.logger.log("setTrack failed. track must not be null", new Object[0]);
      } else {
         int trackType = track.trackType;
         // The requested track is cached per type even if the selection below fails. Closed
         // captions (452) are never cached. getSelectedTrack falls back to this cache.
         if (trackType != 452) {
            trackInfoProvider.cache.put(trackType, track);
         }

         DefaultTrackSelector trackSelector = trackInfoProvider.trackSelector;
         MappingTrackSelector.MappedTrackInfo curTrackInfo = trackSelector.getCurrentMappedTrackInfo();
         int rendererType = TrackInfoProvider.toRendererType(trackType);
         if (!TrackInfoProvider.isSupportedRendererType(rendererType)) {
            String message = "set" + getTrackTypeName(rendererType) + "Track failed. this rendererType does not supported";
            AppLog.logger.log(message, new Object[0]);
         } else if (!trackInfoProvider.isTrackSupported(track)) {
            String message = "set" + getTrackTypeName(rendererType) + " Track failed. this track does not supported";
            AppLog.logger.log(message, new Object[0]);
         } else {
            // Without mapped track info no parameters are changed, and false is returned after
            // logging.
            if (curTrackInfo != null) {
               // All changes collect in one builder and are applied once after the loop, so the
               // player makes a single new selection.
               DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();
               int[] rendererIndices = trackInfoProvider.getRendererIndices(rendererType);
               for (int renderer : rendererIndices) {
                  int trackRendererType = TrackInfoProvider.toRendererType(trackType);
                  MappingTrackSelector.MappedTrackInfo latestTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                  // The track's index is treated as a renderer index: only the renderer with that
                  // index is searched for the format and left enabled.
                  int trackRenderer = track.index;
                  Pair<Integer, Integer> selectedPos;
                  findGroupIndex: {
                     if (latestTrackInfo == null) {
                        AppLog.logger.log("findGroupIndexByTrack failed. track initialize not yet", new Object[0]);
                     } else if (!TrackInfoProvider.isSupportedRendererType(trackRendererType)) {
                        String message = "findGroupIndexByTrack failed. this rendererType does not supported: "
                                + getTrackTypeName(trackRendererType);
                        AppLog.logger.log(message, new Object[0]);
                     } else {
                        for (int candidateRenderer : trackInfoProvider.getRendererIndices(trackRendererType)) {
                           if (candidateRenderer == trackRenderer) {
                              TrackGroupArray trackGroups = latestTrackInfo.getTrackGroups(candidateRenderer);
                              int groupIndex = 0;
                              while (trackGroups != null && !trackGroups.isEmpty()) {
                                 if (groupIndex >= trackGroups.length) {
                                    break;
                                 }
                                 TrackGroup group = trackGroups.get(groupIndex);
                                 for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                                    String formatId = group.getFormat(trackIndex).id;
                                    // An empty format id is compared as "und", so a Track built
                                    // from a format without an id still matches it.
                                    if (Objects.equals(TextUtils.isEmpty(formatId) ? "und" : formatId, track.formatId)) {
                                       selectedPos = Pair.create(groupIndex, trackIndex);
                                       break findGroupIndex;
                                    }
                                 }
                                 groupIndex++;
                              }
                           }
                        }
                     }
                     selectedPos = null;
                  }
                  int usage = track.usage;
                  boolean disabled;
                  // A renderer stays enabled only if it is the track's renderer and the track's
                  // usage is neither 1923 nor 1924; every other renderer of the type is disabled.
                  if (!(usage == 1923 || usage == 1924) && trackRenderer == renderer) {
                     disabled = false;
                  } else {
                     disabled = true;
                  }

                  // Old overrides are cleared first, so an override from an earlier selection
                  // cannot survive on a renderer that is now disabled or getting a new one.
                  parametersBuilder.clearSelectionOverrides(renderer);
                  parametersBuilder.setRendererDisabled(renderer, disabled);
                  // An override is only set for the enabled renderer when the format was found;
                  // otherwise null is passed, which leaves the renderer to its default choice.
                  parametersBuilder.setSelectionOverride(renderer, curTrackInfo.getTrackGroups(renderer),
                          !disabled && selectedPos != null
                          ? new DefaultTrackSelector.SelectionOverride(selectedPos.first, selectedPos.second) : null);
               }
               trackSelector.setParameters(parametersBuilder);
               // True means parameters were applied, even when the format was not found and no
               // override was set.
               return true;
            }
            String message = "set" + getTrackTypeName(rendererType) + "Track failed.track initialize not yet";
            AppLog.logger.log(message, new Object[0]);
         }
      }
      return false;
   }

   @Override
   public final void prepare() {
   }

   /**
    * Only type 452 is reported as supported.
    */
   @Override
   public final boolean isTrackTypeSupported(int trackType) {
      return trackType == 452;
   }

   /**
    * Width and height come from the provider's chosen selected format; (0, 0) is returned when
    * there is none, which setAspectRatio treats as unknown.
    */
   @Override
   public final Pair<Integer, Integer> getResolution() {
      TrackSelectionArray selections = this.player.getCurrentTrackSelections();
      Format format = this.trackInfoProvider.getSelectedFormat(selections);
      if (format == null) {
         return Pair.create(0, 0);
      }
      return Pair.create(format.width, format.height);
   }

   @Override
   public final int getCurrentIndex() {
      return R.string.exo_alias;
   }

   /**
    * Moves the controller state and tells listeners the previous state. Trace: after prepareSource
    * sets 5, a player state of 2 is dropped and 3 becomes 7; from 7 the next 2 and 3 pass through
    * unchanged, so 7 marks only the first ready after a start.
    */
   public final void handlePlayerStateChanged(int newState) {
      AtomicInteger playbackState = this.playbackState;
      int prevState = playbackState.get();
      if (prevState != newState) {
         // 5 is the controller's own "starting" state; buffering is ignored and ready becomes 7
         if (prevState == 5 && newState == 2) {
            return;
         }

         if (prevState == 5 && newState == 3) {
            newState = 7;
         }

         String message = "** handlePlayerStateChanged prev: " + androidx.leanback.transition.PlayerLogNames.playerState(prevState) + " new: "
                 + androidx.leanback.transition.PlayerLogNames.playerState(newState) + " **";
         AppLog.logger.log(message, new Object[0]);
         // getAndSet gives listeners the exact value that was replaced.
         int oldState = playbackState.getAndSet(newState);
         this.notifyListeners(new IndexValueConsumer(this, oldState));
         // The first ready after a start also sends the extra notification with code 0.
         if (7 == newState) {
            this.notifyListeners(new MixedActionConsumer(this, 0));
         }
      }
   }

   /**
    * True when at least one audio renderer is not disabled in the current selector parameters;
    * false when there are no audio renderers at all.
    */
   public final boolean isAudioRendererEnabled() {
      TrackInfoProvider trackInfoProvider = this.trackInfoProvider;
      int[] rendererIndices = trackInfoProvider.getRendererIndices(TrackInfoProvider.toRendererType(451));
      boolean enabled = false;
      for (int renderer : rendererIndices) {
         if (!trackInfoProvider.trackSelector.getParameters().getRendererDisabled(renderer)) {
            enabled = true;
            break;
         }
      }
      return enabled;
   }

   /**
    * Listeners are called on a copy, so a listener may add or remove listeners during dispatch
    * without a ConcurrentModificationException.
    */
   public final void notifyListeners(Consumer<PlaybackController.PlaybackListener> consumer) {
      new LinkedList<PlaybackController.PlaybackListener>(this.listeners).forEach(consumer);
   }

   /**
    * Logs the old and new status by name, with unknown values logged as SEEK_STATUS_UNKNOWN, and
    * stores the new value; setting the same value again does nothing.
    */
   public final void setSeekStatus(int newStatus) {
      if (newStatus != this.seekStatus) {
         StringBuilder stringBuilder = new StringBuilder("** SeekStatusChanged prev: ");
         String newName = "SEEK_STATUS_UNKNOWN";
         String prevName;
         switch (this.seekStatus) {
            case 369:
               prevName = "SEEK_STATUS_IDLE";
               break;
            case 370:
               prevName = "SEEK_STATUS_PREPARING";
               break;
            case 371:
               prevName = "SEEK_STATUS_PREPARED";
               break;
            default:
               prevName = "SEEK_STATUS_UNKNOWN";
               break;
         }
         StringBuilder prefix = stringBuilder.append(prevName).append(" new: ");
         switch (newStatus) {
            case 369:
               newName = "SEEK_STATUS_IDLE";
               break;
            case 370:
               newName = "SEEK_STATUS_PREPARING";
               break;
            case 371:
               newName = "SEEK_STATUS_PREPARED";
               break;
            default:
               break;
         }
         String message = TextBuilders.appendAndBuild(prefix, newName, " **");
         AppLog.logger.log(message, new Object[0]);
         this.seekStatus = newStatus;
      }
   }

   /**
    * Turns every audio renderer on or off; it only logs when the audio renderer type is not
    * supported.
    */
   public final void setAudioRendererEnabled(boolean enable) {
      TrackInfoProvider trackInfoProvider = this.trackInfoProvider;
      int rendererType = TrackInfoProvider.toRendererType(451);
      if (!TrackInfoProvider.isSupportedRendererType(rendererType)) {
         String message = "enable" + getTrackTypeName(rendererType) + "Track failed. this rendererType does not supported";
         AppLog.logger.log(message, new Object[0]);
      } else {
         for (int renderer : trackInfoProvider.getRendererIndices(rendererType)) {
            DefaultTrackSelector trackSelector = trackInfoProvider.trackSelector;
            // Parameters are rebuilt from the selector on each pass, so changes to earlier
            // renderers are kept. Clearing overrides means re-enabled audio falls back to the
            // default track choice and not the last override.
            DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();
            parametersBuilder.clearSelectionOverrides(renderer);
            parametersBuilder.setRendererDisabled(renderer, !enable);
            trackSelector.setParameters(parametersBuilder);
         }
      }
   }

   /**
    * Uses the video decoder's render frame rate, truncated to an int and floored at 0; without
    * video decoder counters the result is 0.
    */
   @Override
   public final double getPlaybackRate() {
      DecoderCounters decCounter = this.player.getVideoDecoderCounters();
      return (double) (Math.max(0,
              decCounter != null ? (int) DecoderCountersAdditions.getRenderFrameRate(decCounter) : 0));
   }

   /**
    * Logs the delay in whole milliseconds, so 1500 µs logs as 1, and applies the negated delay to
    * the current audio renderer.
    */
   @Override
   public final void adjustAudioDelay(long delayUs) {
      Object[] args = {delayUs / 1000L};
      AppLog.logger.log("** setRenderer Audio delay : %s ms", args);
      RendererOffsetUtil offsetUtil = this.rendererOffsetUtil;
      offsetUtil.offsetCurrentAudioRenderer(-delayUs);
      offsetUtil.sync();
   }

   /**
    * The track's MIME type must not be null, since equals is called on it.
    */
   @Override
   public final boolean isUnsupportedTrack(Track track) {
      String mimeType = SUBTITLE_MIME_TYPES[0];
      if (track.mimeType.equals(mimeType)) {
         return true;
      }
      return false;
   }

   /**
    * Returns the first track of the type whose format id equals formatId exactly, walking
    * renderers, groups and tracks in order; null when there is no match, an empty id, an
    * unsupported type or missing track info.
    */
   @Override
   public final Track findTrackByFormat(int trackType, String formatId) {
      TrackInfoProvider trackInfoProvider = this.trackInfoProvider;
      int rendererType = TrackInfoProvider.toRendererType(trackType);
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackInfoProvider.trackSelector.getCurrentMappedTrackInfo();
      if (mappedTrackInfo == null) {
         AppLog.logger.log("getTrackGroup failed. track initialize not yet", new Object[0]);
      } else if (!TrackInfoProvider.isSupportedRendererType(rendererType)) {
         String message = "findTrackById failed. this renderer does not supported: " + getTrackTypeName(rendererType) + "/" + rendererType;
         AppLog.logger.log(message, new Object[0]);
      } else {
         if (!TextUtils.isEmpty(formatId)) {
            for (int renderer : trackInfoProvider.getRendererIndices(rendererType)) {
               TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(renderer);
               for (int groupIndex = 0; trackGroups != null && groupIndex < trackGroups.length; groupIndex++) {
                  TrackGroup group = trackGroups.get(groupIndex);
                  for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                     Format format = group.getFormat(trackIndex);
                     if (formatId.equals(format.id)) {
                        return trackInfoProvider.createTrackInfo(renderer, trackType, format);
                     }
                  }
               }
            }
            return null;
         }
         String message = "findTrackById failed. id must not be empty" + formatId;
         AppLog.logger.log(message, new Object[0]);
      }
      return null;
   }

   /**
    * Like findTrackByFormat, but matches the format's language code exactly and with case, so "en"
    * does not match "EN" or "eng".
    */
   @Override
   public final Track findTrack(int trackType, String iso639) {
      TrackInfoProvider trackInfoProvider = this.trackInfoProvider;
      int rendererType = TrackInfoProvider.toRendererType(trackType);
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackInfoProvider.trackSelector.getCurrentMappedTrackInfo();
      if (mappedTrackInfo == null) {
         AppLog.logger.log("getTrackGroup failed. track initialize not yet", new Object[0]);
      } else if (!TrackInfoProvider.isSupportedRendererType(rendererType)) {
         String message = "findTrackByIso639 failed. this renderer does not supported: " + getTrackTypeName(rendererType) + "/" + rendererType;
         AppLog.logger.log(message, new Object[0]);
      } else {
         if (!TextUtils.isEmpty(iso639)) {
            for (int renderer : trackInfoProvider.getRendererIndices(rendererType)) {
               TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(renderer);
               for (int groupIndex = 0; trackGroups != null && groupIndex < trackGroups.length; groupIndex++) {
                  TrackGroup group = trackGroups.get(groupIndex);
                  for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                     Format format = group.getFormat(trackIndex);
                     if (iso639.equals(format.language)) {
                        return trackInfoProvider.createTrackInfo(renderer, trackType, format);
                     }
                  }
               }
            }
            return null;
         }
         String message = "findTrackByIso639 failed. iso639 must not be empty" + iso639;
         AppLog.logger.log(message, new Object[0]);
      }
      return null;
   }

   /**
    * Reports the playWhenReady flag, not whether the player has reached its ready state.
    */
   @Override
   public final boolean isReady() {
      return this.player.getPlayWhenReady();
   }

   @Override
   public final long getBufferedPosition() {
      return this.player.getBufferedPosition();
   }

   /**
    * The summed timeline duration, with an unknown duration reported as 0 instead of the unset
    * value.
    */
   @Override
   public final long getDuration() {
      long duration = getTimelineDuration(this.player.getCurrentTimeline());
      return duration == -9223372036854775807L ? 0L : duration;
   }

   /**
    * Names the controller's message codes for Handler logging; any other code falls back to
    * Handler's default name.
    */
   @Override
   public final String getMessageName(Message msg) {
      switch (msg.what) {
         case 924:
            return "MSG_PLAYER_STATE_CHANGED";
         case 925:
            return "MSG_PLAYING_STATUS_CHANGED";
         case 926:
            return "MSG_PLAY_ERROR_OCCURRED";
         case 927:
            return "MSG_PLAYBACK_PARAMETERS_CHANGED";
         case 928:
            return "MSG_SEEK_PROCESSED";
         case 929:
            return "MSG_TIMELINE_CHANGED";
         case 930:
            return "MSG_TRACKS_CHANGED";
         case 931:
            return "MSG_TRACK_SELECTION_CHANGED";
         case 932:
            return "MSG_POSITION_DISCONTINUITY_CHANGED";
         case 933:
            return "MSG_CODEC_RESTRICTED";
         case 934:
            return "MSG_AUDIO_CAPABILITIES_CHANGED";
         default:
            return super.getMessageName(msg);
      }
   }

   /** Position across all windows of the timeline. */
   @Override
   public final long getPosition() {
      // Adds the durations of all windows before the current one to the player's position inside
      // its window. Trace: windows of 10000 and 20000 ms, current window 1 at 3000 ms gives 13000;
      // an empty timeline returns the player's position as it is.
      SimpleExoPlayer player = this.player;
      Timeline timeline = player.getCurrentTimeline();
      if (!timeline.isEmpty()) {
         int windowCount = timeline.getWindowCount();
         int windowIndex = 0;
         long position = 0L;
         while (true) {
            long duration = timeline.getWindow(windowIndex, new Timeline.Window()).getDurationMs();
            long posInChild = player.getCurrentPosition();
            // The last window also ends the loop, so the walk stops even if the current index is
            // never reached.
            if (windowIndex == windowCount - 1 || player.getCurrentWindowIndex() == windowIndex) {
               return position + posInChild;
            }
            position += duration;
            windowIndex++;
         }
      }
      return player.getCurrentPosition();
   }

   /**
    * May hold one of the controller-only values 5, 6 or 7 as well as the player's states.
    */
   @Override
   public final int getState() {
      return this.playbackState.get();
   }

   /**
    * The same value is used as the first argument of errors passed to listeners.
    */
   @Override
   public final int getControllerType() {
      return 926;
   }

   /**
    * Runs on the main looper for every message posted by the player listener and for the
    * codec-restricted and audio-capabilities codes, which no player callback here posts.
    */
   @Override
   public final void handleMessage(Message msg) {
      // Default name shared by the timeline and discontinuity branches for reasons they do not
      // name.
      String reasonName = "TIMELINE_CHANGE_REASON_UNKNOWN";
      switch (msg.what) {
         case 924:
            this.handlePlayerStateChanged(msg.arg1);
            break;
         case 925: {
            Object obj = msg.obj;
            if (obj instanceof Boolean) {
               boolean isPlaying = (Boolean) obj;
               String message = "** handlePlayingStatusChanged: " + isPlaying + " **";
               AppLog.Logger logger = AppLog.logger;
               logger.log(message, new Object[0]);
               // While a seek is preparing or prepared, playing-status changes are logged and
               // dropped, so listeners do not see the pause and resume a seek causes.
               if (369 != this.seekStatus) {
                  logger.log("ignore playing status changed cause by seek processing");
                  break;
               }
               this.notifyListeners(new BooleanConsumer(isPlaying));
            }
            break;
         }
         case 926: {
            Object obj = msg.obj;
            if (obj instanceof ExoPlaybackException) {
               ExoPlaybackException e = (ExoPlaybackException) obj;
               String message = "** handlePlayErrorOccurred: " + e.toString() + " **";
               AppLog.logger.log(message, new Object[0]);
               // type 0 = source error, type 1 = renderer error
               int type = e.type;
               // Trace: type 0 gives 1927; type 1 whose renderer exception is an
               // AudioSink.WriteException with error code -6 gives 1929; any other error gives
               // 1924.
               int errorReason = type != 0
                       ? type != 1 || !(e.getRendererException() instanceof AudioSink.WriteException)
                       || -6 != ((AudioSink.WriteException) e.getRendererException()).errorCode ? 1924 : 1929
                       : 1927;
               // An error whose text contains PlaylistStuckException is reported as 1928 whatever
               // its type.
               int reason = e.toString().contains("PlaylistStuckException") ? 1928 : errorReason;
               // The what is 926, matching getControllerType.
               PlaybackControllerException newException = new PlaybackControllerException(926, reason, null);
               // Listeners get a new controller exception under action code 3; the original cause
               // is not attached.
               this.notifyListeners(new ActionConsumer(newException, 3));
            }
            break;
         }
         case 927: {
            Object obj = msg.obj;
            if (obj instanceof PlaybackParameters) {
               PlaybackParameters newPlaybackParameters = (PlaybackParameters) obj;
               String message = "** handlePlaybackParametersChanged speed: " + newPlaybackParameters.speed + " pitch: "
                       + newPlaybackParameters.pitch;
               AppLog.Logger logger = AppLog.logger;
               logger.log(message, new Object[0]);
               float currentSpeed = newPlaybackParameters.speed;
               // Only speed changes count; a pitch-only change is logged but neither stored nor
               // passed on.
               if (this.playbackParameters.speed != currentSpeed) {
                  // Returning to normal speed turns audio back on if passthrough output had turned
                  // it off.
                  if (currentSpeed == 1.0F && !this.isAudioRendererEnabled()) {
                     logger.log("restore audio track");
                     this.setAudioRendererEnabled(true);
                  }
                  float prevSpeed = this.playbackParameters.speed;
                  // The old speed is read before the field is replaced, so listeners get both
                  // values.
                  this.playbackParameters = newPlaybackParameters;
                  this.notifyListeners(new PlaybackSpeedConsumer(prevSpeed, newPlaybackParameters));
               }
            }
            break;
         }
         case 928: {
            AppLog.logger.log("handleSeekProcessed", new Object[0]);
            // A processed seek ends the seek cycle and lets playing-status changes through again.
            this.setSeekStatus(369);
            break;
         }
         case 929: {
            Object obj = msg.obj;
            if (obj instanceof Timeline) {
               Timeline newTimeline = (Timeline) obj;
               int reason = msg.arg1;
               long timelineDuration = getTimelineDuration(newTimeline);
               StringBuilder builder = new StringBuilder("** handleTimelineChanged reason: ");
               // Reason 0 is logged as a playlist change and 1 as a source update; any other
               // reason keeps the unknown name.
               if (reason != 0) {
                  if (reason == 1) {
                     reasonName = "TIMELINE_CHANGE_REASON_SOURCE_UPDATE";
                  }
               } else {
                  reasonName = "TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED";
               }
               String message = builder.append(reasonName).append(" playbackState: ")
                       .append(androidx.leanback.transition.PlayerLogNames.playerState(this.getState())).append(" totalDuration: ")
                       .append(timelineDuration).append("ms").toString();
               AppLog.Logger logger = AppLog.logger;
               logger.log(message, new Object[0]);
               // A source update sends listeners the new total duration; reasons other than 0 and
               // 1 end here.
               if (reason != 0) {
                  if (reason != 1) {
                     break;
                  }
                  this.notifyListeners(new PositionConsumer(timelineDuration));
                  break;
               }
               // On a playlist change the cached groups and selections are reset, so the next
               // track messages always count as changes and reach listeners.
               logger.log("reset trackParameters cause by playback reset");
               this.trackGroups = TrackGroupArray.EMPTY;
               this.trackSelections = EMPTY_TRACK_SELECTIONS;
            }
            break;
         }
         case 930: {
            Object obj = msg.obj;
            if (obj instanceof TrackGroupArray) {
               TrackGroupArray newTrackGroups = (TrackGroupArray) obj;
               TrackGroupArray prevTrackGroups = this.trackGroups;
               // Only a change from the cached groups is handled; an equal array is ignored.
               if (prevTrackGroups == null || !prevTrackGroups.equals(newTrackGroups)) {
                  // The cache gets a fresh array built from the same groups, not the instance sent
                  // by the player.
                  TrackGroup[] groups = new TrackGroup[newTrackGroups.length];
                  for (int i = 0; i < newTrackGroups.length; i++) {
                     groups[i] = newTrackGroups.get(i);
                  }
                  TrackGroupArray trackGroupArray = this.trackGroups = new TrackGroupArray(groups);
                  // The fresh array is checked for unsupported tracks before listeners hear of the
                  // new groups.
                  this.downloadCodecChecker.reportUnsupportedTracks(trackGroupArray);
                  this.notifyListeners(new ActionConsumer(newTrackGroups, 2));
               }
            }
            break;
         }
         case 931: {
            Object obj = msg.obj;
            if (obj instanceof TrackSelectionArray) {
               TrackSelectionArray newTrackSelections = (TrackSelectionArray) obj;
               TrackSelectionArray prevTrackSelections = this.trackSelections;
               // Only a change from the cached selections is handled; an equal array is ignored.
               if (prevTrackSelections == null || !prevTrackSelections.equals(newTrackSelections)) {
                  TrackSelectionArray trackSelectionArray = new TrackSelectionArray(newTrackSelections.getAll());
                  this.trackSelections = trackSelectionArray;
                  TrackInfoProvider trackInfoProvider = this.trackInfoProvider;
                  boolean audioSelected = false;
                  // Renderer type 1 is the library's audio type; one non-null selection on any
                  // audio renderer counts as selected.
                  for (int renderer : trackInfoProvider.getRendererIndices(1)) {
                     if (trackSelectionArray.get(renderer) != null) {
                        audioSelected = true;
                        break;
                     }
                  }
                  HashMap cache = trackInfoProvider.cache;
                  // Without a selection, remember the first unsupported requested track.
                  populateAudio: {
                     if (!audioSelected) {
                        // The loop stops at the first track that fails the support check; if all
                        // pass, nothing is cached.
                        ArrayList audioTracks = trackInfoProvider.getTracks(451);
                        if (audioTracks != null) {
                           Iterator iterator = audioTracks.iterator();
                           Track track;
                           do {
                              if (!iterator.hasNext()) {
                                 break populateAudio;
                              }
                              track = (Track) iterator.next();
                           } while (trackInfoProvider.isTrackSupported(track));
                           String message = "populateRequestedTrackIfNeeded Audio: " + track;
                           AppLog.logger.log(message, new Object[0]);
                           cache.put(451, track);
                        }
                     }
                  }
                  boolean videoSelected = false;
                  // Renderer type 2 is the library's video type, checked the same way as audio
                  // above.
                  for (int renderer : trackInfoProvider.getRendererIndices(2)) {
                     if (trackSelectionArray.get(renderer) != null) {
                        videoSelected = true;
                        break;
                     }
                  }
                  populateVideo: {
                     if (!videoSelected) {
                        ArrayList videoTracks = trackInfoProvider.getTracks(450);
                        if (videoTracks != null) {
                           Iterator iterator = videoTracks.iterator();
                           Track track;
                           do {
                              if (!iterator.hasNext()) {
                                 break populateVideo;
                              }
                              track = (Track) iterator.next();
                           } while (trackInfoProvider.isTrackSupported(track));
                           String message = "populateRequestedTrackIfNeeded Video: " + track;
                           AppLog.logger.log(message, new Object[0]);
                           cache.put(450, track);
                        }
                     }
                  }
                  // Sent after the cache update, so a listener reading getSelectedTrack sees the
                  // populated value.
                  this.notifyListeners(new MixedActionConsumer(this, 1));
               }
            }
            break;
         }
         // Logs the reason by name and number; only a seek changes state here.
         case 932: {
            int reason = msg.arg1;
            StringBuilder builder = new StringBuilder("handlePositionDiscontinuityChanged reason: ");
            switch (reason) {
               case 0:
                  reasonName = "DISCONTINUITY_REASON_AUTO_TRANSITION";
                  break;
               case 1:
                  reasonName = "DISCONTINUITY_REASON_SEEK";
                  break;
               case 2:
                  reasonName = "DISCONTINUITY_REASON_SEEK_ADJUSTMENT";
                  break;
               case 3:
                  reasonName = "DISCONTINUITY_REASON_SKIP";
                  break;
               case 4:
                  reasonName = "DISCONTINUITY_REASON_REMOVE";
                  break;
               case 5:
                  reasonName = "DISCONTINUITY_REASON_INTERNAL";
                  break;
               default:
                  break;
            }
            String message = builder.append(reasonName).append("(").append(reason).append(")").toString();
            AppLog.logger.log(message, new Object[0]);
            // A seek discontinuity moves the seek status from preparing to prepared;
            // seek-processed later moves it to idle.
            if (1 == reason) {
               this.setSeekStatus(371);
            }
            break;
         }
         // A codec name is passed to listeners with action code 1.
         case 933: {
            Object obj = msg.obj;
            if (obj instanceof String) {
               String codecName = (String) obj;
               this.notifyListeners(new ActionConsumer(codecName, 1));
            }
            break;
         }
         // New capabilities are only forwarded to listeners.
         case 934: {
            Object obj = msg.obj;
            if (obj instanceof AudioCapabilities) {
               AudioCapabilities capabilities = (AudioCapabilities) obj;
               this.notifyListeners(new AudioCapsConsumer(this, capabilities));
            }
            break;
         }
         default:
            break;
      }
   }

   /**
    * Returns the unset value when the player's duration is unknown, so seekTo can tell that
    * nothing is loaded. Otherwise it clamps to 0 and the summed duration: with 30000 ms, -500
    * gives 0 and 45000 gives 30000.
    */
   @Override
   public final long clampSeekPosition(long positionMs) {
      SimpleExoPlayer player = this.player;
      if (player.getDuration() == -9223372036854775807L) {
         AppLog.logger.log("seek failed cause by window not ready yet", new Object[0]);
         return -9223372036854775807L;
      }
      if (positionMs < 0L) {
         String message = "parse seek position (" + positionMs + ") to 0";
         AppLog.logger.log(message, new Object[0]);
         return 0L;
      }
      // The bound is the summed timeline duration from getDuration, not the current window's
      // length.
      if (positionMs > this.getDuration()) {
         String message = new StringBuilder("parse seek position (").append(positionMs).append(") to duration (")
                 .append(player.getDuration()).append(")").toString();
         AppLog.logger.log(message, new Object[0]);
         return this.getDuration();
      }
      return positionMs;
   }

   @Override
   public final boolean isPlaying() {
      return this.player.isPlaying();
   }

   /**
    * Builds and prepares the one given source at the current position through checkFlags,
    * returning whether playback was started.
    */
   @Override
   public final boolean supportsFormat(SubtitleSource source, int... flags) {
      return this.checkFlags(this.getPosition(), source);
   }

   /**
    * Returns false when the listener is already registered.
    */
   @Override
   public final boolean addListener(PlaybackController.PlaybackListenerAdapter listener) {
      return this.listeners.add(listener);
   }

   /**
    * Passes the player and connector to the shared analytics instance; the null argument is passed
    * where the constructor passed the track selector.
    */
   @Override
   public final void setNotifyConnector(NotifyConnector<List> notifyConnector) {
      SolviniaPlayerAnalyticsListener.getMainInstance(null).setNotifyCurrentMediaItemSession(this.player, notifyConnector);
   }

   @Override
   public final View getView() {
      return this.playerView;
   }

   /**
    * Builds one media source per entry, optionally merged with a side-loaded subtitle and clipped
    * to the entry's duration, and starts playback of them at position through prepareSource.
    * Returns prepareSource's result; an unsupported content type throws IllegalStateException.
    */
   @Override
   public final boolean checkFlags(long position, SubtitleSource... sources) {
      int length = sources.length;
      MediaSource[] mediaSources = new MediaSource[length];
      int index = 0;
      for (SubtitleSource source : sources) {
         // Each entry gets its own HTTP and default data source factories, all tagged with this
         // controller's tag.
         SolviniaHttpDataSource.Factory httpFactory = new SolviniaHttpDataSource.Factory(this.tag, null, null, true, true);
         DefaultDataSourceFactory defaultFactory = new DefaultDataSourceFactory(this.context, httpFactory);
         SubtitleSource checkedSource = Assertions.checkNotNull(source);
         DataSource.Factory dataSourceFactory = Assertions.checkNotNull(defaultFactory);
         // 0 = DASH, 1 = SmoothStreaming, 2 = HLS, 4 = other
         int contentType = Util.inferContentType(checkedSource.originalUri.getPath());
         Uri resolvedUri = checkedSource.realUri;
         // The type comes from the original URI unless the resolved URI gives something other than
         // 4. So an original URI with no extension and a resolved URI ending in .m3u8 selects HLS,
         // yet the HLS source is still built from the original URI.
         int resolvedContentType = Util.inferContentType(resolvedUri.getPath());
         if (resolvedContentType != 4) {
            contentType = resolvedContentType;
         }
         // The log also records whether the resolved path ends in .ts.
         Log.d("MediaSourceBuilder",
                 new StringBuilder("inferMediaSourceType: ")
                 .append(contentType != 0
                 ? contentType != 1 ? contentType != 2 ? "OTHER" : "HLS" : "SMOOTH STREAMING" : "DASH")
                 .append(" isTs: ").append(resolvedUri.getPath().endsWith(".ts")).append(" source: ").append(checkedSource).toString());
         Uri originalUri = checkedSource.originalUri;
         BaseMediaSource mediaSource;
         // Content type 0 selects DASH, 1 SmoothStreaming, 2 HLS and 4 a progressive source; any
         // other value throws.
         if (contentType != 0) {
            if (contentType != 1) {
               if (contentType != 2) {
                  if (contentType != 4) {
                     throw new IllegalStateException(StringHelper.concat("Unsupported type: ", contentType));
                  }
                  // Progressive sources use a custom TS extractor that skips to keyframes, turns
                  // off forward discontinuity correction and gets flags 65.
                  VendorExtractorsFactory extractorsFactory = new VendorExtractorsFactory()
                          .setCustomTsExtractorFactory(new SolviniaTsExtractor.Factory()
                          .setDisAllowForwardDiscontinueCorrect().setSkipToKeyframe(true).setFlags(65));
                  mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(originalUri);
               } else {
                  mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(originalUri);
               }
            } else {
               mediaSource = new SsMediaSource.Factory(dataSourceFactory).createMediaSource(originalUri);
            }
         } else {
            mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(originalUri);
         }
         SubtitleSource.SubtitleInfo subtitle = checkedSource.subtitleInfo;
         SingleSampleMediaSource subtitleSource;
         // A subtitle becomes a single-sample source whose format carries its id, MIME type and
         // language and has selection flag 1, the library's default-track flag, with unknown
         // duration.
         if (subtitle != null) {
            Format format = new Format.Builder().setId(subtitle.subtitleId).setSampleMimeType(subtitle.mimeType).setSelectionFlags(1)
                    .setLanguage(subtitle.language).build();
            subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(subtitle.uri, format, -9223372036854775807L);
         } else {
            subtitleSource = null;
         }
         if (subtitleSource != null) {
            // Merging plays the main media and subtitle together, so the subtitle shows up as an
            // extra text track.
            mediaSource = new MergingMediaSource(new MediaSource[]{mediaSource, subtitleSource});
         }
         // A known duration clips the source from 0 to that length, converted from ms to µs: 60000
         // ms becomes 60000000 µs.
         long clipDurationMs = source.duration;
         if (-9223372036854775807L != clipDurationMs) {
            mediaSource = new ClippingMediaSource(mediaSource, 0L, C.msToUs(clipDurationMs));
         }
         mediaSources[index] = mediaSource;
         index++;
      }
      // A single entry is used directly; zero or several are wrapped in a ConcatenatingMediaSource
      // and played back to back.
      return this.prepareSource(length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources), position);
   }

   /**
    * Falls back to the localized unknown string for a null track or a track with an empty name.
    */
   @Override
   public final String getTrackLabel(Track track) {
      Context context = this.context;
      if (track == null) {
         return context.getResources().getString(tv.solvinia.mol3.real3.R.string.unknown);
      }
      return TextUtils.isEmpty(track.name) ? context.getResources().getString(tv.solvinia.mol3.real3.R.string.unknown) : track.name;
   }

   /**
    * Returns the first selection across the type's renderers as track info. With no selection it
    * returns the track cached by selectTrack or the selection handler, which may be null; an
    * unsupported type is logged and gives null.
    */
   @Override
   public final Track getSelectedTrack(int trackType) {
      TrackSelectionArray curSelections = this.player.getCurrentTrackSelections();
      TrackInfoProvider trackInfoProvider = this.trackInfoProvider;
      int rendererType = TrackInfoProvider.toRendererType(trackType);
      if (TrackInfoProvider.isSupportedRendererType(rendererType)) {
         for (int renderer : trackInfoProvider.getRendererIndices(rendererType)) {
            ExoTrackSelection selection = (ExoTrackSelection) curSelections.get(renderer);
            if (selection != null) {
               return trackInfoProvider.createTrackInfo(renderer, trackType, selection.getSelectedFormat());
            }
         }
         // The cache holds the last requested track or the unsupported track remembered when
         // nothing was selected.
         return (Track) trackInfoProvider.cache.get(trackType);
      }
      String message = "getCurrentTrack failed. this selection rendererType does not supported: " + getTrackTypeName(rendererType);
      AppLog.logger.log(message, new Object[0]);
      return null;
   }

   /**
    * Only clears playWhenReady; the state moves through the normal player callbacks.
    */
   @Override
   public final void pause() {
      this.player.setPlayWhenReady(false);
   }

   /**
    * When changing to a speed other than 1 with audio on, reads the audio system output mode; RAW
    * output disables every audio renderer before the speed is applied. Trace: a mode ending in RAW
    * disables audio, a mode ending in PCM, any other mode or an empty one leaves it on.
    */
   @Override
   public final void setPlaybackSpeed(float speed) {
      boolean passthrough;
      if (speed != 1.0F && this.isAudioRendererEnabled()) {
         String outputMode = AudioSystem.getParameters("output_mode");
         boolean empty = TextUtils.isEmpty(outputMode);
         String mode = "PCM";
         if (!empty) {
            if (outputMode.endsWith("RAW")) {
               mode = "RAW";
            } else {
               outputMode.endsWith("PCM");
            }
         }
         passthrough = "RAW".equals(mode);
      } else {
         passthrough = false;
      }
      if (passthrough) {
         AppLog.logger.log("audio track disabled cause by dolby passthrough.", new Object[0]);
         this.setAudioRendererEnabled(false);
      }
      SimpleExoPlayer player = this.player;
      // Only the speed is replaced; pitch is kept from the player's current parameters.
      player.setPlaybackParameters(player.getPlaybackParameters().withSpeed(speed));
   }

   /**
    * Applies a ratio and resize mode to the view. A ratio of -1 is derived from the selected
    * video: 1440x1080 with pixel ratio 1.333 gives 1440 × 1.333 / 1080 ≈ 1.78; an unknown
    * resolution gives 0.
    */
   @Override
   public final void setAspectRatio(AspectRatio aspectRatio) {
      float ratio = aspectRatio.ratio;
      // -1 means: derive the ratio from the selected video format
      if (ratio == -1.0F) {
         Pair<Integer, Integer> resolution = this.getResolution();
         int resWidth = resolution.first;
         int resHeight = resolution.second;
         if (resHeight != 0 && resWidth != 0) {
            ratio = resWidth * this.player.getVideoSize().pixelWidthHeightRatio / resHeight;
         } else {
            ratio = 0.0F;
         }
      }
      StyledPlayerView view = this.playerView;
      PlayerViewAdditions.setAspectRatio(view, ratio);
      // Flags 1 to 4 pass through as the view's resize mode, and any other flag becomes 0, the
      // library's fit mode.
      int mode = aspectRatio.getFlags();
      int resizeMode = 1;
      if (mode != 1) {
         resizeMode = 2;
         if (mode != 2) {
            resizeMode = 3;
            if (mode != 3) {
               resizeMode = 4;
               if (mode != 4) {
                  resizeMode = 0;
               }
            }
         }
      }
      view.setResizeMode(resizeMode);
   }

   /**
    * Tells listeners of state 6 first, then stops the player if it is playing, unregisters the
    * capabilities receiver, detaches the listener and releases the player. Nothing here may be
    * called after this.
    */
   @Override
   public final void release() {
      String message = "** release " + androidx.leanback.transition.PlayerLogNames.playerState(this.playbackState.get()) + " **";
      AppLog.logger.log(message, new Object[0]);
      // The state change is sent before the listener is removed, so listeners still hear of it
      // even though later player callbacks are cut off.
      this.handlePlayerStateChanged(6);
      SimpleExoPlayer player = this.player;
      if (player.isPlaying()) {
         player.stop();
      }
      this.audioCapabilitiesReceiver.unregister();
      player.removeListener(this.playerListener);
      player.release();
   }

   @Override
   public final void resume() {
      this.player.setPlayWhenReady(true);
   }

   @Override
   public final void setSubtitleDelay(long delayUs) {
      Object[] args = {delayUs / 1000L};
      AppLog.logger.log("** setRenderer Subtitle delay : %s ms", args);
      RendererOffsetUtil offsetUtil = this.rendererOffsetUtil;
      offsetUtil.offsetTextRenderer(-delayUs);
      offsetUtil.sync();
   }

   /**
    * Clamps the request, then turns the whole-timeline position into a window index and a position
    * inside it. Returns the clamped position, or the unset value without seeking when the duration
    * is unknown.
    */
   @Override
   public final long seekTo(long timeMs) {
      long seekPos = this.clampSeekPosition(timeMs);
      if (seekPos == -9223372036854775807L) {
         return seekPos;
      }
      SimpleExoPlayer player = this.player;
      Timeline timeline = player.getCurrentTimeline();
      int windowIndex;
      long windowPosition;
      if (!timeline.isEmpty()) {
         int windowCount = timeline.getWindowCount();
         windowIndex = 0;
         windowPosition = seekPos;
         while (true) {
            long windowDuration = timeline.getWindow(windowIndex, new Timeline.Window()).getDurationMs();
            // Trace: windows of 10000 and 20000 ms and a target of 15000 skip window 0, leaving
            // 5000, and seek to window 1 at 5000.
            if (windowPosition < windowDuration) {
               break;
            }
            // A position at or past the end of the last window is pinned to that window's
            // duration: a clamped 30000 in the example above seeks to window 1 at 20000.
            if (windowIndex == windowCount - 1) {
               windowPosition = windowDuration;
               break;
            }
            windowPosition -= windowDuration;
            windowIndex++;
         }
      } else {
         // With an empty timeline the position is applied to the current window as it is.
         windowIndex = player.getCurrentWindowIndex();
         windowPosition = seekPos;
      }
      player.seekTo(windowIndex, windowPosition);
      // Starts the seek cycle of preparing, then prepared on the seek discontinuity, then idle on
      // seek processed.
      this.setSeekStatus(370);
      return seekPos;
   }

   @Override
   public final void stop() {
      this.player.stop();
   }

   /**
    * Sets and prepares the source only from states 1, 2, 3, 4 or 7, then moves the controller to
    * 5. In state 5 or 6 nothing is prepared and false is returned; the log always shows the state
    * before the call.
    */
   @Override
   public final boolean prepareSource(MediaSource mediaSource, long position) {
      int state = this.playbackState.get();
      boolean started = true;
      if (state != 1 && state != 2 && state != 3 && state != 4 && state != 7) {
         started = false;
      } else {
         SimpleExoPlayer player = this.player;
         player.setMediaSource(mediaSource, position);
         player.prepare();
      }
      if (started) {
         this.handlePlayerStateChanged(5);
      }
      String message = "** start " + androidx.leanback.transition.PlayerLogNames.playerState(state) + " MediaSource: " + mediaSource + " ** ";
      AppLog.logger.log(message, new Object[0]);
      return started;
   }

   @Override
   public final boolean removeListener(PlaybackController.PlaybackListenerAdapter listener) {
      return this.listeners.remove(listener);
   }

   /**
    * The bandwidth meter's bitrate divided by 1024, so 4096000 gives 4000.
    */
   @Override
   public final long getBitrateKbps() {
      return this.bandwidthMeter.getCurrentBitrate() / 1024L;
   }

   /**
    * 0 when there is no selected format to read from.
    */
   @Override
   public final float getPixelWidthHeightRatio() {
      TrackSelectionArray selections = this.player.getCurrentTrackSelections();
      Format format = this.trackInfoProvider.getSelectedFormat(selections);
      if (format == null) {
         return 0.0F;
      }
      return format.pixelWidthHeightRatio;
   }

   @Override
   public final ArrayList getTracks(int trackType) {
      return this.trackInfoProvider.getTracks(trackType);
   }

   /**
    * Mapped track info exists only after the selector has made its first selection for the current
    * media, so every track lookup fails until then.
    */
   @Override
   public final boolean isTrackInfoReady() {
      return this.trackInfoProvider.trackSelector.getCurrentMappedTrackInfo() != null;
   }

   @Override
   public final Context getContext() {
      return this.context;
   }
}
