/*
 * Exposes a single-element static int array of attribute ids.
 */
package app.zip;

public final class StyleableAttributes {
    public static final int[] attrIds = {
            2130969682
    };
}
