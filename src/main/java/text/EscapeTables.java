package text;

/**
 * Escapes used when a JSON string is written: for each 7-bit character, 0 means it is written as
 * is, -1 means a backslash-u escape with four hex digits, and any other value is the character
 * written after a backslash.
 */
public final class EscapeTables {
    public static final int[] outputEscapes;

    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    static {
        int[] table = new int[128];
        // Control characters need escaping; most as backslash-u and four hex digits.
        for (int i = 0; i < 32; ++i) {
            table[i] = -1;
        }
        table['"'] = '"';
        table['\\'] = '\\';
        table[0x08] = 'b';
        table[0x09] = 't';
        table[0x0C] = 'f';
        table[0x0A] = 'n';
        table[0x0D] = 'r';
        outputEscapes = table;
    }

    private EscapeTables() {
    }
}
