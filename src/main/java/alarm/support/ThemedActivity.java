/*
 * Base activity that applies the theme mapped from the stored settings name by ThemeMapper.
 */
package alarm.support;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.prefs2.PrefBackup;
import settings.PlayerOptionValues;

public class ThemedActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so that views created afterwards use this theme.
        setTheme(PlayerOptionValues.ThemeMapper.INSTANCE.themeStyleFor(PrefBackup.Settings2.INSTANCE.getName()));
        super.onCreate(savedInstanceState);
    }
}
