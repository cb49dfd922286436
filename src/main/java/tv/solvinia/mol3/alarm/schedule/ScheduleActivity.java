/*
 * Hosts the schedule screen: on creation it inflates the activity layout and puts a new schedule
 * fragment in its container. Key events are offered in turn to visible fragments that dispatch
 * keys, stopping at the first one that consumes the event. Back presses are swallowed while any
 * visible selectable fragment reports itself enabled.
 */
package tv.solvinia.mol3.alarm.schedule;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import activity.Selectable;

import app.di.BaseActivity;
import app.di.KeyDispatcher;

import tv.solvinia.mol3.real3.R;

public class ScheduleActivity extends BaseActivity implements KeyDispatcher {
    @Override
    public final boolean dispatchKeyEvent(KeyEvent ev) {
        boolean handled = false;

        for (Fragment fragment : getVisibleFragments()) {
            if (fragment instanceof KeyDispatcher) {
                if (((KeyDispatcher) fragment).dispatchKeyEvent(ev)) {
                    handled = true;
                    break;
                }
            }
        }

        // Falls back to the default dispatch, so keys no fragment claims still reach focused views
        // and the system.
        return handled ? true : super.dispatchKeyEvent(ev);
    }

    @Override
    public final void onBackPressed() {
        boolean isHandled = false;
        for (Fragment fragment : getVisibleFragments()) {
            if (fragment instanceof Selectable) {
                // An enabled selectable fragment blocks back entirely; this method does not pass
                // the press on to that fragment.
                if (((Selectable) fragment).isEnabled()) {
                    isHandled = true;
                    break;
                }
            }
        }

        if (!isHandled) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replace rather than add, so on recreation any restored fragment in the container is
        // removed and only the new one stays.
        transaction.replace(R.id.fragment_container,
                new ScheduleFragment(), null);
        transaction.commit();
    }
}
