package tv.solvinia.mytvonline.exolib.upstream;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.UdpDataSource;

/**
 * Sources for streams sent over UDP (udp://group:port, multicast IPTV).
 */
public final class SolviniaUdpSource {

    private SolviniaUdpSource() {
    }

    /** Makes ExoPlayer UDP sources, each joining the group of the URI it opens. */
    public static final class UdpDataSourceFactory implements DataSource.Factory {
        @Override
        public DataSource createDataSource() {
            return new UdpDataSource();
        }
    }
}
