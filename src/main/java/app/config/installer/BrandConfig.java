/*
 * Holds brand data read from installer JSON: a per-object logo URL taken from the "logo_mol" key
 * and a class-wide file path for the logo image. The path is computed once, when the class loads,
 * from the config location that InstallerManager resolves.
 */
package app.config.installer;

import androidx.fragment.app.TextBuilders;

import app.holder.SingletonHolder;

import org.json.JSONException;
import org.json.JSONObject;

import base.SingletonBase;

public final class BrandConfig {
    public static final String logoPath;
    public final String logoUrl;

    static {
        // Make sure the shared singletons exist before the path is set
        if (androidx.databinding.SystemLogPrinter.instance == null) {
            androidx.databinding.SystemLogPrinter.instance = new androidx.databinding.SystemLogPrinter(12);
        }
        if (SingletonBase.getSharedStore() == null) {
            SingletonBase.setSharedStore(new SingletonHolder());
        }
        if (androidx.databinding.SystemLogPrinter.instance == null) {
            androidx.databinding.SystemLogPrinter.instance = new androidx.databinding.SystemLogPrinter(12);
        }
        if (SingletonBase.getSharedStore() == null) {
            SingletonBase.setSharedStore(new SingletonHolder());
        }
        // The logo file beside the installer config (on the device /data/vendor/db/installer/images/logo_mol),
        // assigned once when the class loads.
        logoPath = new java.io.File(new java.io.File(InstallerManager.configPath).getParentFile(), "installer/images/logo_mol").getPath();
    }

    public BrandConfig(JSONObject json) throws JSONException {
        // getString throws JSONException when the key is absent, so no object is built without a
        // logo entry.
        this.logoUrl = json.getString("logo_mol");
    }

    @Override
    public final String toString() {
        return TextBuilders.appendAndBuild(new StringBuilder("config_brand[urlLogoMol : "), this.logoUrl, "]");
    }
}
