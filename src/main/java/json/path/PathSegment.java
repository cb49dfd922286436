/*
 * Models one step of a JSON path as a kind code with an array index or an object key, and renders
 * it as text: arrays as [n], objects as a quoted, escaped key in braces, and the root as a slash.
 */
package json.path;

import text.EscapeTables;

public abstract class PathSegment {

    // 0 = root, 1 = array, 2 = object
    public int kind;

    /**
     * Array position, read by toString only when kind is 1.
     */
    public int index;

    public final boolean isArray() {
        return kind == 1;
    }

    public final boolean isObject() {
        return kind == 2;
    }

    public final boolean isRoot() {
        return kind == 0;
    }

    public final String describeType() {
        switch (kind) {
        case 1:  return "Array";
        case 2:  return "Object";
        case 0:  return "root";
        default: return "?";
        }
    }

    /**
     * Object key; a null key prints as {?}.
     */
    public abstract String key();

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        switch (kind) {
        case 1:
            // A negative index prints as 0, so -1 gives [0].
            sb.append('[').append(index >= 0 ? index : 0).append(']');
            break;
        // Also reached by any kind other than 0 and 1, which then prints in object form.
        default:
            sb.append('{');
            String key = key();
            if (key == null) {
                sb.append('?');
            } else {
                sb.append('"');
                int[] escapes = EscapeTables.outputEscapes;
                int escapeCount = escapes.length;
                int keyLength = key.length();
                for (int i = 0; i < keyLength; i++) {
                    char c = key.charAt(i);
                    // Escapes only chars below the table length whose entry is nonzero; every
                    // other char is copied as is.
                    if (c < escapeCount && escapes[c] != 0) {
                        sb.append('\\');
                        int escape = escapes[c];
                        // A negative entry selects the u00 form with two hex digits; a positive
                        // entry is the char written after the backslash.
                        if (escape < 0) {
                            // unicode escape with two hex digits
                            sb.append("u00");
                            char[] hex = EscapeTables.hexDigits;
                            // High and low nibbles pick the digits, e.g. c = 0x1F uses entries 1
                            // and 15.
                            sb.append(hex[c >> 4]);
                            sb.append(hex[c & 0xf]);
                        } else {
                            sb.append((char) escape);
                        }
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            }
            sb.append('}');
            break;
        case 0:
            sb.append("/");
            break;
        }
        return sb.toString();
    }
}
