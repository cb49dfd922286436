/*
 * Looks up one channel in the Android TV channel provider for a single fixed input. It matches the
 * network, transport stream and service ids exactly and the frequency inside the provider data,
 * then returns the row as a TunerChannel, or null.
 */
package app.tvcontract;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.util.Log;

import tv.solvinia.mytvonline.gardabex.db.TunerChannel;

public final class TvContractUtils {
   // The frequency is matched inside the channel's internal provider data.
   public static TunerChannel findChannel(ContentResolver resolver, int frequency, int originalNetworkId, int transportStreamId, int serviceId) {
      // Only channels registered under this input id are searched.
      Uri uri = TvContract.buildChannelsUriForInput("tv.solvinia.mytvonline.gardabex.GardaBex");
      // For frequency 474000 the LIKE pattern is %"frequency":474000%, so it matches that text
      // anywhere in the provider data; the three ids are passed as strings for the equality tests.
      // try-with-resources closes the cursor on every path.
      try(Cursor cursor = resolver.query(uri, TunerChannel.PROJECTION, "internal_provider_data LIKE ? AND original_network_id=? AND transport_stream_id=? AND service_id=?", new String[]{"%\"frequency\":" + frequency + "%", String.valueOf(originalNetworkId), String.valueOf(transportStreamId), String.valueOf(serviceId)}, null)) {
         if (cursor != null && cursor.getCount() != 0) {
            // Moves from before the first row onto the first; only that row is converted, even if
            // several rows match.
            cursor.moveToNext();
            return TunerChannel.fromCursor(cursor);
         } else {
            Log.w("TvContractUtils", "No channel matches " + uri);
            return null;
         }
      } catch (Exception e) {
         // Any exception from the query or the conversion is logged and turned into null, so
         // callers get the same result as when nothing matches.
         Log.w("TvContractUtils", "Unable to get the channel with URI " + uri, e);
         return null;
      }
   }
}
