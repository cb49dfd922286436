package encoding;

import net.lingala.zip4j.util.Zip4jUtil;

/** Turns a password into the bytes a zip key is made from. */
public final class CharEncoding {

    private CharEncoding() {
    }

    /** The bytes of [chars]: UTF-8 when [useUtf8] is set, else one byte per char. */
    public static byte[] toBytes(char[] chars, boolean useUtf8) {
        return Zip4jUtil.convertCharArrayToByteArray(chars, useUtf8);
    }
}
