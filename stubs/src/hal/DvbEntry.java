// Stand-in for the vendor DVB HAL's parcelable entry: one typed slot (int or string) of a HAL command or reply.
package hal;

public class DvbEntry {
    public int intValue;
    public String stringValue;

    public DvbEntry() {
    }

    public DvbEntry(int intValue) {
        this.intValue = intValue;
    }

    public int getValue() {
        return intValue;
    }
}
