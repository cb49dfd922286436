/*
 * Parses the installer JSON into three parts: a list of portals, an optional list of playlists and
 * a block of player settings. The top-level constructor hands each JSON section to its nested
 * class, and each nested constructor reads its keys through org.json getters or through
 * parseInteger, which turns a missing or empty key into 0. Portals and settings are required, and
 * a failure in either reaches the caller.
 */
package app.config.installer;

import android.text.TextUtils;

import androidx.fragment.app.TextBuilders;

import app.screen.Logger2;

import app.util.AppHelpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InstallerConfig {
    public final PortalList portals;
    /**
     * Not final because it stays null when the playlists section is missing or malformed, so
     * readers must check it for null.
     */
    public PlaylistList playlists;
    public final Settings2 settings;

    /**
     * Player settings from the "settings" object; the string fields need their keys present, while
     * numeric fields and flags fall back to 0 or false when a key is absent.
     */
    public static final class Settings2 {
        public final int osdTimeout;
        public final String bufferTime;
        /**
         * Set to 0 for "Normal" in any letter case and to 1 for any other non-empty text; an empty
         * value leaves the default 0, so empty and "Normal" look the same.
         */
        public int channelListStyle;
        public final String subtitleLanguage;
        public final String audioLanguage;
        public final int autoUpdateIntervalPortal;
        public final boolean closedCaptions;
        public final boolean notificationPopups;
        public final int colorTheme;
        public final boolean exportPortalData;

        public Settings2(JSONObject json) throws JSONException {
            this.osdTimeout = InstallerConfig.parseInteger(json, "osd_timeout");
            this.bufferTime = json.getString("buffer_time");
            String string = json.getString("channel_list_style");
            if (!string.isEmpty()) {
                if ("Normal".equalsIgnoreCase(string)) {
                    this.channelListStyle = 0;
                } else {
                    this.channelListStyle = 1;
                }
            }
            this.subtitleLanguage = json.getString("subtitle_language");
            this.audioLanguage = json.getString("audio_language");
            this.autoUpdateIntervalPortal = InstallerConfig.parseInteger(json, "auto_update_interval_portal");
            // A flag is true only for the value 1; "0", "2" or a missing key all give false.
            this.closedCaptions = InstallerConfig.parseInteger(json, "closed_captions") == 1;
            this.notificationPopups = InstallerConfig.parseInteger(json, "notification_popups") == 1;
            this.colorTheme = InstallerConfig.parseInteger(json, "color_theme");
            this.exportPortalData = InstallerConfig.parseInteger(json, "export_portal_data") == 1;
        }

        @Override
        public final String toString() {
            return new StringBuilder("settings : [osdTimeout: ").append(this.osdTimeout).append(", bufferTime: ").append(this.bufferTime).append(", channelListStyle: ").append(this.channelListStyle).append(", subtitleLanguage: ").append(this.subtitleLanguage).append(", audioLanguage: ").append(this.audioLanguage).append(", autoUpdateIntervalPortal: ").append(this.autoUpdateIntervalPortal).append(", closedCaptions: ").append(this.closedCaptions).append(", notificationPopups: ").append(this.notificationPopups).append(", colorTheme: ").append(this.colorTheme).append(", exportPortalData: ").append(this.exportPortalData).append("]").toString();
        }
    }

    public static final class PortalList {
        public final ArrayList<Portal> portals;

        public static final class Portal {
            public final String name;
            public final String url;
            public final int epgMode;
            public final int epgOffset;
            public int epgUpdateIntervalHour;
            public boolean loginRequired;
            public String prefixMac;

            /**
             * portal_name and portal_url must exist. prefix_mac defaults to "001A79" and
             * epg_updt_inter to -1 when absent, but an epg_updt_inter that is present and empty
             * gives 0, because parseInteger maps empty text to 0.
             */
            public Portal(JSONObject json) throws JSONException {
                this.name = json.getString("portal_name");
                this.url = json.getString("portal_url");
                this.epgMode = InstallerConfig.parseInteger(json, "epg_mode");
                this.epgOffset = InstallerConfig.parseInteger(json, "epg_offset");
                this.loginRequired = InstallerConfig.parseInteger(json, "login_required") == 1;
                this.prefixMac = json.has("prefix_mac") ? json.getString("prefix_mac") : "001A79";
                this.epgUpdateIntervalHour = json.has("epg_updt_inter") ? InstallerConfig.parseInteger(json, "epg_updt_inter") : -1;
            }

            @Override
            public final String toString() {
                return new StringBuilder("portal[name : ").append(this.name).append(", url : ").append(this.url).append(", loginRequired : ").append(this.loginRequired).append(", userName : ").append((Object) null).append(", userPassword : ").append((Object) null).append(", epgMode : ").append(this.epgMode).append(", epgOffset : ").append(this.epgOffset).append(", prefixMac: ").append(this.prefixMac).append(", epgUpdateIntervalHour:").append(this.epgUpdateIntervalHour).append("]").toString();
            }
        }

        /**
         * The cap counts array positions, not kept entries: with seven portals where the third has
         * an empty URL, indexes 0, 1, 3 and 4 are kept and 5 and 6 are never read, leaving four. A
         * JSONException from any of the first five entries aborts the whole list.
         */
        public PortalList(JSONArray array) throws JSONException {
            this.portals = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // At most five portals are taken
                if (i == 5) {
                    return;
                }
                Portal obj = new Portal(array.getJSONObject(i));
                // An entry without a name or URL is logged and skipped instead of failing the
                // list.
                if (TextUtils.isEmpty(obj.name) || TextUtils.isEmpty(obj.url)) {
                    Logger2.logError2("portals", "installer portal name or url is null");
                } else {
                    this.portals.add(obj);
                }
            }
        }

        @Override
        public final String toString() {
            return "portals[portalArray : " + this.portals + "]";
        }
    }

    public static final class PlaylistList {
        public final ArrayList<Playlist> playlists;

        public static final class Playlist {
            public final String name;
            public final String url;
            public final String xmltvUrl;

            public Playlist(JSONObject json) throws JSONException {
                this.name = json.getString("playlist_name");
                this.url = json.getString("playlist_url");
                this.xmltvUrl = json.getString("xmltv_url");
            }

            @Override
            public final String toString() {
                return TextBuilders.appendAndBuild(new StringBuilder("playlist[name : ").append(this.name).append(", url : ").append(this.url).append(", xmltvUrl : "), this.xmltvUrl, ", epgOffset : 0]");
            }
        }

        public PlaylistList(JSONArray array) throws JSONException {
            this.playlists = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // At most five playlists are taken
                if (i == 5) {
                    return;
                }
                // Unlike portals, playlists get no empty-name or empty-URL check; all three keys,
                // xmltv_url included, must exist, or the exception reaches the top-level
                // constructor, which then leaves playlists null.
                this.playlists.add(new Playlist(array.getJSONObject(i)));
            }
        }

        @Override
        public final String toString() {
            return "playlists[playlistArray : " + this.playlists + "]";
        }
    }

    /**
     * Sections are parsed as portals, playlists, settings; only the playlists step catches
     * JSONException, so a missing "portals" array or "settings" object fails the whole
     * construction.
     */
    public InstallerConfig(JSONObject json) throws JSONException {
        this.portals = new PortalList(json.getJSONArray("portals"));
        try {
            this.playlists = new PlaylistList(json.getJSONArray("playlists"));
        } catch (JSONException e) {
            Logger2.logInfo("config_mol", "has no play list");
        }
        this.settings = new Settings2(json.getJSONObject("settings"));
    }

    /**
     * A missing key gives 0 with a debug log, an empty string gives 0 and "15" gives 15, while
     * text such as "abc" throws NumberFormatException, which is not a JSONException and so passes
     * the playlists handler.
     */
    public static int parseInteger(JSONObject json, String key) throws JSONException {
        if (!json.has(key)) {
            AppHelpers.logDebug("config_mol", "parseInteger - this version has no ".concat(key));
            return 0;
        }
        String string = json.getString(key);
        if (string.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(string);
    }

    @Override
    public final String toString() {
        return "config_mol : [" + this.portals + ", " + this.playlists + ", " + this.settings + "]";
    }
}
