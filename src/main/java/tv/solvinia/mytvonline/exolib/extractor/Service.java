package tv.solvinia.mytvonline.exolib.extractor;

/**
 * A service found by a scan: what the SDT says of it, its logical channel number from the NIT, and
 * its streams from the PMT.
 */
public final class Service {
    public int serviceId;
    public boolean eitScheduleFlag;
    public boolean eitPresentFollowFlag;
    public int runningStatus;
    public boolean caMode;
    public int serviceType;
    public String serviceName;
    /** Logical channel number, 0 when the NIT gave none. */
    public int majorNumber;
    public boolean hdResolution;

    public int pcrPid;
    public int pmtVersion;
    public int videoPid;
    public int audioPid;
    /** Stream type of the first video/audio stream, -1 when there is none. */
    public int videoType;
    public int audioType;
    public int nvideo;
    public int naudio;
    public int nsubtitle;
    public int nttx;
    public boolean hasDolby;

    @Override
    public String toString() {
        return "Service{" + serviceId + ", " + majorNumber + ", " + serviceName + ", type " + serviceType + "}";
    }
}
