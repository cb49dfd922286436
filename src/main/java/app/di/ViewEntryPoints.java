package app.di;

/**
 * Combines the listed interfaces and declares no members of its own.
 */
public abstract class ViewEntryPoints implements a5.d.a_2, d5.a_2 {
}
