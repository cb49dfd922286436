/*
 * Wraps a single required stream detail as the argument of a fixed navigation action. The
 * constructor rejects null and stores the detail in a map. getArguments copies it into a Bundle as
 * Parcelable or Serializable, and the getter, equals, hashCode and toString read the same key.
 */
package dashboard;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real3.R;
import tv.solvinia.stream.model.Detail;

public final class DashboardToSeriesDirections implements NavDirections {
   /**
    * The constructor puts exactly one entry, the detail, into this map.
    */
   public final HashMap arguments = new HashMap();

   /**
    * Throws IllegalArgumentException on null before the map is touched, so the constructor never
    * stores a null detail.
    */
   public DashboardToSeriesDirections(Detail tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL) {
      if (tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL == null) {
         throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL\" is marked as non-null but was passed a null value.");
      } else {
         this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL);
      }
   }

   /**
    * Returns an empty Bundle if the detail key is absent; otherwise the Bundle holds one entry.
    */
   public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
         Detail tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL = (Detail)this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL");
         // A null value also takes the Parcelable path and skips the Serializable check. A type
         // that is neither Parcelable nor Serializable only fails once getArguments() runs.
         if (Parcelable.class.isAssignableFrom(Detail.class) || tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL == null) {
            __result.putParcelable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", (Parcelable)Parcelable.class.cast(tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL));
         } else {
            if (!Serializable.class.isAssignableFrom(Detail.class)) {
               throw new UnsupportedOperationException(Detail.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }

            __result.putSerializable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", (Serializable)Serializable.class.cast(tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL));
         }
      }

      return __result;
   }

   public int getActionId() {
      // A fixed resource id that is identical for all instances, so it tells no two instances
      // apart in hashCode.
      return R.id.action_dashboard_to_series;
   }

   /**
    * Returns the stored reference, or null if the key is absent.
    */
   public Detail getDetail() {
      return (Detail)this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL");
   }

   /**
    * Two instances are equal when both hold the detail key or both lack it, and their details are
    * equal or both null.
    */
   public boolean equals(Object __o) {
      if (this == __o) {
         return true;
      } else if (__o != null && this.getClass() == __o.getClass()) {
         DashboardToSeriesDirections that = (DashboardToSeriesDirections)__o;
         if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
            return false;
         } else if (this.getDetail() != null) {
            if (!this.getDetail().equals(that.getDetail())) {
               return false;
            }
         } else if (that.getDetail() != null) {
            return false;
         }

         // There are no further fields to compare, and the action id is the same on both sides.
         return true;
      } else {
         return false;
      }
   }

   public int hashCode() {
      int result = 1;
      // With detail hash hd, the result is 961 + 31 * hd + getActionId(). Reordering these lines changes the
      // value.
      result = 31 * result + (this.getDetail() != null ? this.getDetail().hashCode() : 0);
      result = 31 * result + this.getActionId();
      return result;
   }

   public String toString() {
      // A null detail prints as the text null.
      return "ActionDashboardToSeries(actionId=" + this.getActionId() + "){tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL=" + this.getDetail() + "}";
   }
}
