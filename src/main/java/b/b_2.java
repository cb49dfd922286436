package b;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * AndroidX's OnContextAvailableListener under its short name, whose onContextAvailable(Context)
 * is called a(Context).
 */
public interface b_2 extends OnContextAvailableListener {
    void a(Context context);

    @Override
    default void onContextAvailable(Context context) {
        a(context);
    }
}
