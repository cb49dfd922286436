/*
 * Packages three navigation arguments for a fixed action: a required stream detail, an optional
 * history and a resume-prompt flag. The constructor stores them in one map keyed by extra-name
 * strings. getArguments converts that map to a Bundle, and the getters, equals, hashCode and
 * toString read the same keys. It matches the playback directions except that no stream type is
 * carried.
 */
package dashboard;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real3.R;
import tv.solvinia.stream.model.Detail;
import tv.solvinia.stream.model.History;

public final class DashboardToQualityDirections implements NavDirections {
   /**
    * Shared by every method below. A value put here under any other key is ignored by
    * getArguments, which reads only the three known keys.
    */
   public final HashMap arguments = new HashMap();

   /**
    * Only the detail is checked. A null detail throws IllegalArgumentException before anything is
    * stored, so no partly filled instance is returned.
    */
   public DashboardToQualityDirections(Detail tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL, History tvSolviniaIntentExtraEXTRAHISTORY, boolean tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK) {
      if (tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL == null) {
         throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL\" is marked as non-null but was passed a null value.");
      } else {
         this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL);
         // History is stored even when null, which keeps its key present for getArguments and
         // equals.
         this.arguments.put("tv.solvinia.intent.extra.EXTRA_HISTORY", tvSolviniaIntentExtraEXTRAHISTORY);
         this.arguments.put("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK);
      }
   }

   /**
    * Copies each present key with a Bundle method chosen by type: the detail and history by
    * Parcelable or Serializable support, and the flag with putBoolean.
    */
   public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
         Detail tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL = (Detail)this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL");
         // A null detail would reach putParcelable as null, but the constructor rules that out. So
         // a non-null detail is written here only when Detail is Parcelable.
         if (Parcelable.class.isAssignableFrom(Detail.class) || tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL == null) {
            __result.putParcelable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", (Parcelable)Parcelable.class.cast(tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL));
         } else {
            // The unsupported-type failure surfaces when getArguments() runs, not in the constructor.
            if (!Serializable.class.isAssignableFrom(Detail.class)) {
               throw new UnsupportedOperationException(Detail.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }

            __result.putSerializable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", (Serializable)Serializable.class.cast(tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL));
         }
      }

      History tvSolviniaIntentExtraEXTRAHISTORY;
      if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
         tvSolviniaIntentExtraEXTRAHISTORY = (History)this.arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
         // A null history is written with putParcelable whether or not History is Parcelable.
         if (Parcelable.class.isAssignableFrom(History.class) || tvSolviniaIntentExtraEXTRAHISTORY == null) {
            __result.putParcelable("tv.solvinia.intent.extra.EXTRA_HISTORY", (Parcelable)Parcelable.class.cast(tvSolviniaIntentExtraEXTRAHISTORY));
         } else {
            if (!Serializable.class.isAssignableFrom(History.class)) {
               throw new UnsupportedOperationException(History.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }

            __result.putSerializable("tv.solvinia.intent.extra.EXTRA_HISTORY", (Serializable)Serializable.class.cast(tvSolviniaIntentExtraEXTRAHISTORY));
         }
      }

      if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
         // Unboxes the stored Boolean, which the constructor always puts.
         boolean tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK = (Boolean)this.arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
         __result.putBoolean("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK);
      }

      return __result;
   }

   public int getActionId() {
      // A constant resource id shared by every instance. hashCode and toString include it.
      return R.id.action_dashboard_to_quality;
   }

   public Detail getDetail() {
      return (Detail)this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL");
   }

   public History getHistory() {
      return (History)this.arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
   }

   public boolean getAskResumePlayback() {
      // Unboxes without a null check and relies on the constructor having stored this key.
      return (Boolean)this.arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
   }

   /**
    * Returns true only when both objects are this exact class and agree, key by key, on the
    * presence and value of the detail, history and flag. The first mismatch returns false.
    */
   public boolean equals(Object __o) {
      if (this == __o) {
         return true;
      } else if (__o != null && this.getClass() == __o.getClass()) {
         DashboardToQualityDirections that = (DashboardToQualityDirections)__o;
         if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
            return false;
         } else if (this.getDetail() != null) {
            if (!this.getDetail().equals(that.getDetail())) {
               return false;
            }
         } else if (that.getDetail() != null) {
            return false;
         }

         if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
            return false;
         } else if (this.getHistory() != null) {
            if (!this.getHistory().equals(that.getHistory())) {
               return false;
            }
         } else if (that.getHistory() != null) {
            return false;
         }

         if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
            return false;
         } else {
            // Compares the flag by value after unboxing both sides.
            return this.getAskResumePlayback() == that.getAskResumePlayback();
         }
      } else {
         return false;
      }
   }

   /**
    * Combines the field hashes in the same order that equals checks them, so equal objects produce
    * equal hashes.
    */
   public int hashCode() {
      int result = 1;
      // Folded as 31 * result + hash in order. With all hashes 0 and the flag false, the result is
      // 923521 + getActionId().
      result = 31 * result + (this.getDetail() != null ? this.getDetail().hashCode() : 0);
      result = 31 * result + (this.getHistory() != null ? this.getHistory().hashCode() : 0);
      result = 31 * result + (this.getAskResumePlayback() ? 1 : 0);
      result = 31 * result + this.getActionId();
      return result;
   }

   public String toString() {
      // Lists the action id and the three values. getAskResumePlayback unboxes here too.
      return "ActionDashboardToQuality(actionId=" + this.getActionId() + "){tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL=" + this.getDetail() + ", tvSolviniaIntentExtraEXTRAHISTORY=" + this.getHistory() + ", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK=" + this.getAskResumePlayback() + "}";
   }
}
