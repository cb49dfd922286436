/*
 * Holds three final strings; EMPTY is one shared instance with all three set to the empty string.
 */
package app.auth.result;

public final class StringTriple {
    public static final StringTriple EMPTY = new StringTriple("", "", "");
    public final String first;
    public final String second;
    public final String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
