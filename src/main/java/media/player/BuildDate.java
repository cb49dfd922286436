/*
 * Holds one fixed point in time as a static Date constant.
 */
package media.player;

import java.util.Date;

public final class BuildDate {
    public static final Date buildDate = new Date(1750302126323L);
}
