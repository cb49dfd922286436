/*
 * Locates the installer config file, offers a lazily created shared instance that reads the
 * config's version string, and supplies static helpers for reading files, comparing dotted
 * versions and mapping language names to indexes in a resource array. The static initializer fixes
 * the config path and the existence flag once per class load, and both the constructor and
 * BrandConfig rely on those values.
 */
package app.config.installer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.holder.SingletonHolder;

import app.screen.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import base.SingletonBase;

import tv.solvinia.mol3.real3.R;

public final class InstallerManager {
    public static final String configPath;
    public static final String sharedPrefName;
    public static Drawable fallbackIcon;
    /**
     * True only when the file had more than one byte at class load, so an empty or one-byte file
     * counts as absent; later changes to the file are not seen.
     */
    public static final boolean configExists;
    public static InstallerManager instance;
    public String configVersion;
    public InstallerConfig config;
    public String currentLabel;

    /**
     * Reads only header.version_config, which stays null if the file is absent, unreadable or
     * malformed; config is not assigned here, so getSettings returns null until config is set.
     */
    public InstallerManager() {
        try {
            if (configExists) {
                String configText = readFileToString(new File(configPath));
                if (configText != null) {
                    this.configVersion = new JSONObject(configText).getJSONObject("header").getString("version_config");
                }
            }
        } catch (JSONException e) {
            Logger2.logInfo("InstallerManager", "InstallerManager - JSONException");
        }
    }

    /**
     * The first call builds the instance and later calls return that same object, so the version
     * is read when the first instance is made.
     */
    public static InstallerManager getInstance() {
        if (instance == null) {
            instance = new InstallerManager();
        }
        return instance;
    }

    /**
     * Scans the language_set array in order and returns the index of the first case-insensitive
     * match, or -1 when nothing matches; "Turk" is also accepted for the entry equal to the
     * localized Turkish string.
     */
    public static int getLanguageIndex(Context context, String language) {
        int result;
        String[] stringArray = context.getResources().getStringArray(R.array.language_set);
        int index = 0;
        while (true) {
            if (index >= stringArray.length) {
                result = -1;
                break;
            } else if (stringArray[index].equalsIgnoreCase(language) || (stringArray[index].equals(context.getString(tv.solvinia.settings.R.string.turkish)) && language.equalsIgnoreCase("Turk"))) {
                result = index;
                break;
            } else {
                index++;
            }
        }
        Logger2.logInfo("InstallerManager", "getLanguageIndex - ret : " + result + ", settings.language : " + language);
        return result;
    }

    public static int getSubtitleLanguageIndex(Context context, String language) {
        int languageIndex;
        // "Off" must match in exact case; it yields -1, the same value as an unknown language, so
        // callers cannot tell the two apart.
        if ("Off".equals(language)) {
            languageIndex = -1;
        } else {
            languageIndex = getLanguageIndex(context, language);
        }
        Logger2.logInfo("InstallerManager", "getSubtitleLanguageIndex - ret : " + languageIndex + ", settings.language : " + language);
        return languageIndex;
    }

    /**
     * An empty or unparsable new version gives false; given a valid new version, an empty or
     * unparsable old one gives true. For old "1.2.10" and new "1.3.0" the majors tie at 1 and
     * minor 3 beats 2, so the result is true; equal versions give false.
     */
    public static boolean isHigherVersion(String oldVersion, String newVersion) {
        int[] oldParts = (oldVersion == null || oldVersion.isEmpty()) ? null : parseVersion(oldVersion);
        int[] newParts = (newVersion == null || newVersion.isEmpty()) ? null : parseVersion(newVersion);
        Logger2.logInfo("InstallerManager", "isHigherVersion - oldVersion : " + oldVersion + " / " + Arrays.toString(oldParts) + ", newVersion : " + newVersion + " / " + Arrays.toString(newParts));
        if (newParts == null) {
            return false;
        }
        if (oldParts == null) {
            return true;
        }
        // Compare major, minor and patch in order
        if (newParts[0] != oldParts[0]) {
            return newParts[0] > oldParts[0];
        }
        if (newParts[1] != oldParts[1]) {
            return newParts[1] > oldParts[1];
        }
        return newParts[2] > oldParts[2];
    }

    /**
     * Returns null when the file is missing or a read fails; otherwise every line, the last
     * included, ends with one '\n', so CRLF endings come back as LF.
     */
    public static String readFileToString(File file) {
        String result = null;
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = reader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                    sb.append('\n');
                }
                result = sb.toString();
            } catch (FileNotFoundException e) {
                Logger2.logError2("InstallerManager", "jsonToString - FileNotFoundException");
                e.printStackTrace();
            } catch (IOException e) {
                Logger2.logError2("InstallerManager", "jsonToString - IOException");
                e.printStackTrace();
            } finally {
                // Once the reader is opened it is closed on every path, and a failure to close is
                // only printed.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public static int[] parseVersion(String version) {
        StringTokenizer stringTokenizer = new StringTokenizer(version, ".");
        int[] parts = new int[3];
        for (int i = 0; i < 3; i++) {
            String nextToken = stringTokenizer.hasMoreTokens() ? stringTokenizer.nextToken() : null;
            if (nextToken == null || nextToken.length() > 3 || !TextUtils.isDigitsOnly(nextToken)) {
                Logger2.logInfo("InstallerManager", "isHigherVersion - invalid - wrong version format");
                return null;
            }
            parts[i] = Integer.parseInt(nextToken);
        }
        if (stringTokenizer.hasMoreTokens()) {
            Logger2.logInfo("InstallerManager", "isHigherVersion - invalid - too many token");
            return null;
        }
        return parts;
    }

    public final InstallerConfig.Settings2 getSettings() {
        InstallerConfig installerConfig = this.config;
        if (installerConfig != null) {
            return installerConfig.settings;
        }
        return null;
    }

    static {
        // Make sure the shared singletons exist before the paths are set
        if (androidx.databinding.SystemLogPrinter.instance == null) {
            androidx.databinding.SystemLogPrinter.instance = new androidx.databinding.SystemLogPrinter(12);
        }
        if (SingletonBase.getSharedStore() == null) {
            SingletonBase.setSharedStore(new SingletonHolder());
        }
        // The system property can replace the default location, and BrandConfig derives its logo
        // path from whatever value is chosen here.
        configPath = System.getProperty("mol3.installer.config", "/data/vendor/db/config.json");
        // Built from the package name, giving "app.config.installer.SHARED_PREF_NAME_INSTALLER".
        sharedPrefName = InstallerManager.class.getPackage().getName() + ".SHARED_PREF_NAME_INSTALLER";
        File file = new File(configPath);
        configExists = file.exists() && file.length() > 1;
    }
}
