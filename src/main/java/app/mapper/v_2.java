package app.mapper;

import android.os.Bundle;

import androidx.navigation.NavDirections;

/**
 * A navigation action: {@link #b()} is its action id and {@link #a()} its arguments.
 */
public interface v_2 extends NavDirections {
    Bundle a();

    int b();

    @Override
    default Bundle getArguments() {
        return a();
    }

    @Override
    default int getActionId() {
        return b();
    }
}
