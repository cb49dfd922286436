/*
 * Carries four navigation arguments for one fixed action: a stream type, a stream detail, an
 * optional history and a resume-prompt flag. The constructor rejects a null type or detail and
 * stores all four values in one map keyed by extra-name strings. getArguments later copies that
 * map into a Bundle, choosing Parcelable or Serializable storage from each class's declared type.
 * The getters, equals, hashCode and toString all read the same map, so a key spelled differently
 * in one method would read null there.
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

/**
 * Holds the arguments for the dashboard-to-playback action. getArguments() packs them into a Bundle and getActionId()
 * returns the action id.
 */
public final class DashboardToPlaybackDirections implements NavDirections {
   /**
    * Raw HashMap from extra-name key to value. The same key strings become the Bundle keys in
    * getArguments, so each key must stay identical in every method that reads it.
    */
   public final HashMap arguments = new HashMap();

   /**
    * Null checks run in order, type first, so a null type throws before the detail is examined.
    * History may be null and is stored anyway, and the boolean is autoboxed, so after construction
    * all four keys are present.
    */
   public DashboardToPlaybackDirections(String tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE, Detail tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL, History tvSolviniaIntentExtraEXTRAHISTORY, boolean tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK) {
      if (tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE == null) {
         throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE\" is marked as non-null but was passed a null value.");
      } else {
         this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE);
         if (tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL == null) {
            throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL\" is marked as non-null but was passed a null value.");
         } else {
            this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL);
            // A null history is kept as a mapped null rather than left out. containsKey stays
            // true, so getArguments writes a null entry under this key.
            this.arguments.put("tv.solvinia.intent.extra.EXTRA_HISTORY", tvSolviniaIntentExtraEXTRAHISTORY);
            this.arguments.put("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK);
         }
      }
   }

   /**
    * Builds a new Bundle on each call. For an instance filled only by the constructor, every
    * containsKey guard here is true and the Bundle gets all four entries.
    */
   public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
         String tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE = (String)this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE");
         __result.putString("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE);
      }

      Detail tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL;
      if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
         tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL = (Detail)this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL");
         // The Parcelable test uses the declared class Detail, not the runtime object. A null
         // value also takes this branch, and Class.cast passes null through, so no Serializable
         // check is made for null.
         if (Parcelable.class.isAssignableFrom(Detail.class) || tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL == null) {
            __result.putParcelable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", (Parcelable)Parcelable.class.cast(tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL));
         } else {
            // Reached only for a non-null value whose class is not Parcelable. If Detail
            // implements Serializable, it is stored with putSerializable; otherwise getArguments
            // throws here.
            if (!Serializable.class.isAssignableFrom(Detail.class)) {
               throw new UnsupportedOperationException(Detail.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }

            __result.putSerializable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", (Serializable)Serializable.class.cast(tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL));
         }
      }

      History tvSolviniaIntentExtraEXTRAHISTORY;
      if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
         tvSolviniaIntentExtraEXTRAHISTORY = (History)this.arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
         // History is handled the same way as the detail. Because the constructor allows a null
         // history, this branch is how a null history enters the Bundle.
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
         // Unboxes the stored Boolean. The constructor always puts a value for this key, so for a
         // constructor-built instance the cast does not meet null.
         boolean tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK = (Boolean)this.arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
         __result.putBoolean("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK);
      }

      return __result;
   }

   public int getActionId() {
      // A constant resource id shared by all instances. hashCode and toString include it.
      return R.id.action_dashboard_to_playback;
   }

   public String getStreamType() {
      // Returns the reference stored by the constructor, cast back from Object.
      return (String)this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE");
   }

   public Detail getDetail() {
      return (Detail)this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL");
   }

   public History getHistory() {
      return (History)this.arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
   }

   public boolean getAskResumePlayback() {
      return (Boolean)this.arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
   }

   /**
    * Checks the fields in order: type, detail, history, flag. For each one, both sides must agree
    * on whether the key is present, and then the values must match, with null equal only to null.
    */
   public boolean equals(Object __o) {
      if (this == __o) {
         return true;
      } else if (__o != null && this.getClass() == __o.getClass()) {
         DashboardToPlaybackDirections that = (DashboardToPlaybackDirections)__o;
         if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
            return false;
         } else if (this.getStreamType() != null) {
            if (!this.getStreamType().equals(that.getStreamType())) {
               return false;
            }
         } else if (that.getStreamType() != null) {
            return false;
         }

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
            // getActionId() is not compared because both sides are the same class and return the same id.
            return this.getAskResumePlayback() == that.getAskResumePlayback();
         }
      } else {
         return false;
      }
   }

   public int hashCode() {
      // Starts at 1 and folds in each field hash with 31, in the same order that equals compares
      // them. A null field contributes 0, and the flag contributes 1 or 0.
      int result = 1;
      result = 31 * result + (this.getStreamType() != null ? this.getStreamType().hashCode() : 0);
      result = 31 * result + (this.getDetail() != null ? this.getDetail().hashCode() : 0);
      result = 31 * result + (this.getHistory() != null ? this.getHistory().hashCode() : 0);
      result = 31 * result + (this.getAskResumePlayback() ? 1 : 0);
      // The action id is added last. With every field hash 0 and the flag false, the result is
      // 28629151 + getActionId().
      result = 31 * result + this.getActionId();
      return result;
   }

   public String toString() {
      // Prints the action id and each value through string concatenation, so null values appear as
      // the text null.
      return "ActionDashboardToPlayback(actionId=" + this.getActionId() + "){tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE=" + this.getStreamType() + ", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL=" + this.getDetail() + ", tvSolviniaIntentExtraEXTRAHISTORY=" + this.getHistory() + ", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK=" + this.getAskResumePlayback() + "}";
   }
}
