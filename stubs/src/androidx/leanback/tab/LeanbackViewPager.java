// Stand-in for leanback-tab's LeanbackViewPager (not served): a ViewPager whose key handling can be switched off.
package androidx.leanback.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

public class LeanbackViewPager extends ViewPager {

    private boolean keyEventsEnabled = true;

    public LeanbackViewPager(Context context) {
        super(context);
    }

    public LeanbackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** When false, key events are not used to move between pages. */
    public void setKeyEventsEnabled(boolean enabled) {
        keyEventsEnabled = enabled;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return keyEventsEnabled && super.executeKeyEvent(event);
    }
}
