/*
 * Fills the about screen with version details each time its view is built. onCreateView inflates
 * the layout and hooks the title bar's back button to AboutBackClickListener. It writes the app
 * version from the package manager and a version string built from system properties. Only when an
 * installer config exists does it also show that config's version. The EULA button is handed to
 * ClickDispatcher, and the blur comes from BaseBlurDialogFragment, with the constructor's view
 * group as the container.
 */
package app.dialog3;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import app.config.installer.InstallerManager;
import app.screen.SystemPropertyUtils;
import app.ui.click2.ClickDispatcher;
import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real3.R;

public final class AboutDialogFragment extends BaseBlurDialogFragment {
    public static final int defaultCode;
    public CommonTitleView titleView = null;

    public AboutDialogFragment(ViewGroup target) {
        super(target);
    }

    static {
        defaultCode = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, so the window has no system title bar and the
        // CommonTitleView supplies the heading.
        setStyle(1, R.style.DialogFragmentTheme);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_about, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.dialog_common_bg_normal, null));
        titleView = (CommonTitleView) rootView.findViewById(R.id.title_container);
        titleView.setOnButtonClickListener(new AboutBackClickListener(this));
        titleView.setTitle(getString(R.string.about));

        TextView versionValueView = (TextView) rootView.findViewById(R.id.about_app_version_value);
        // Stays null when the package lookup throws, and the empty check below turns that into the
        // unknown string.
        String appVersion = null;
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            String packageName = getActivity().getPackageName();
            appVersion = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(appVersion)) {
            versionValueView.setText(getString(R.string.unknown));
        } else {
            versionValueView.setText(appVersion);
        }

        TextView systemVersionTitle = rootView.findViewById(R.id.about_system_version_title);
        TextView systemVersionValue = rootView.findViewById(R.id.about_system_version_value);
        int version;
        // The property name depends on the platform version; if the property is absent, getInt
        // returns the default 0.
        if (SystemPropertyUtils.isAndroid12OrLater()) {
            version = SystemProperties.getInt("ro.vendor.aloys.build.dvbstack.version", 0);
        } else {
            version = SystemProperties.getInt("ro.aloys.build.dvbstack.version", 0);
        }

        // The int packs three fields printed in hex: bits 16 and up, bits 8 to 15, and the low
        // byte. For 0x010A03 this gives 1.a.3, and with the default revision the text is
        // v1.a.3-r0x0; a missing version property shows v0.0.0.
        systemVersionValue.setText(String.format(Locale.US, "v%s-r%s", String.format(Locale.US, "%x.%x.%x", version >> 16, (version >> 8) & 0xff, version & 0xff),
                SystemPropertyUtils.isAndroid12OrLater() ? SystemProperties.get("ro.vendor.aloys.build.dvbstack.revision", "0x0") :
                SystemProperties.get("ro.aloys.build.dvbstack.revision", "0x0")));
        systemVersionTitle.setVisibility(View.VISIBLE);
        systemVersionValue.setVisibility(View.VISIBLE);

        // When no installer config exists, these two rows are left as the layout defines them.
        if (InstallerManager.configExists) {
            TextView installerModeTitle = (TextView) rootView.findViewById(R.id.about_installer_mode_title);
            TextView installerModeValue = (TextView) rootView.findViewById(R.id.about_installer_mode_value);
            installerModeValue.setText(InstallerManager.getInstance().configVersion);
            installerModeTitle.setVisibility(View.VISIBLE);
            installerModeValue.setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.about_eula_button).setOnClickListener(new ClickDispatcher(this, 2));
        return rootView;
    }
}
