package dagger.hilt.android.internal.managers;

/**
 * Hilt's ComponentSupplier under its short name.
 */
public interface e_2 extends ComponentSupplier {
}
