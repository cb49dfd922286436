package x4;

/**
 * Hilt's ActivityRetainedComponent under its short name.
 */
public interface a_2 extends dagger.hilt.android.components.ActivityRetainedComponent {
}
