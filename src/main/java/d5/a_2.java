package d5;

/**
 * Hilt's GeneratedComponent marker under its short name: every hand-written component in app.di
 * implements it.
 */
public interface a_2 extends dagger.hilt.internal.GeneratedComponent {
}
