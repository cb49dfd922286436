package androidx.fragment.app;

/** The non-null parameter check that Kotlin-compiled code makes. */
public final class ParameterChecks {

    private ParameterChecks() {
    }

    /** Throws NullPointerException naming [name] when [value] is null. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
