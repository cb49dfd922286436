/*
 * Hosts a single fragment screen: onCreate inflates the container layout, paints it with the theme
 * background and puts a new CynoLioFragment into it. Back presses are swallowed while any visible
 * fragment reports itself as an enabled Selectable. Key events go first to fragments implementing
 * KeyDispatcher and only then to the default dispatch.
 */
package tv.solvinia.mol3.cynolio;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import activity.Selectable;

import app.di.BaseActivity;
import app.di.KeyDispatcher;

import app.cynolio.CynoLioFragment;

import java.util.List;

import app.screen.AppUtils;

import tv.solvinia.mol3.real3.R;

public class CynoLioActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_editor);

        View root = findViewById(R.id.fragment_container);
        Drawable background = AppUtils.getThemeBackground(this);
        root.setBackground(background);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, new CynoLioFragment(), null);
        transaction.commit();
    }

    @Override
    public final void onBackPressed() {
        final List<Fragment> visibleFragments = getVisibleFragments();
        // One enabled Selectable is enough to ignore the back key; with none, the default back
        // handling runs.
        for (Fragment f : visibleFragments) {
            if (f instanceof Selectable && ((Selectable)f).isEnabled()) {
                return; //  skip back key
            }
        }
        super.onBackPressed();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {

        FragmentManager fm = getSupportFragmentManager();
        // Walks from the last fragment in the manager's list to the first, so later-added
        // fragments see keys first; an empty list gives -1 and skips the loop. The first
        // dispatcher that returns true consumes the event.
        final int last = fm.getFragments().size() - 1;
        for (int i = last; i >= 0; --i) {
            Fragment fragment = fm.getFragments().get(i);

            if (!(fragment instanceof KeyDispatcher)) {
                continue;
            }

            if (((KeyDispatcher)fragment).dispatchKeyEvent(keyEvent)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

}
