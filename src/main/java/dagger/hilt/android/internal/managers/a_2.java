package dagger.hilt.android.internal.managers;

import android.app.Activity;

/**
 * Hilt's ActivityComponentManager under its short name.
 */
public class a_2 extends ActivityComponentManager {
    public a_2(Activity activity) {
        super(activity);
    }

    @Override
    public Object generatedComponent() {
        return super.generatedComponent();
    }

    /** ActivityComponentBuilderEntryPoint under its short name. */
    public interface a_3 extends ActivityComponentManager.ActivityComponentBuilderEntryPoint {
    }
}
