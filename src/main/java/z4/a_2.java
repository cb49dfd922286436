package z4;

/**
 * Hilt's ViewModelComponentBuilder under its short name.
 */
public interface a_2 extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
}
