/*
 * Navigation directions for the sign-in-to-choose-language action, carrying a source info, a
 * listener and a choose-language source. The constructor rejects a null source info or listener
 * and stores all three values in a map under intent-extra keys, which the getters read back.
 * getArguments copies each present entry into a Bundle: as a Parcelable when the declared class is
 * Parcelable, otherwise as a Serializable, otherwise it fails. equals, hashCode and toString are
 * built from the three values and the action id.
 */
package subtitle2;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.vod.ui.dravabex.core.Listener;
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo;
import tv.solvinia.mol3.vod.ui.dravabex.model.ChooseLanguageSource;

public class ChooseLanguageDirections implements NavDirections {
    /**
     * Raw map keyed by the extra names. The constructor always fills all three keys, but the
     * source may map to null.
     */
    public final HashMap arguments = new HashMap();

    public ChooseLanguageDirections(
            SourceInfo sourceInfo,
            Listener listener,
            ChooseLanguageSource source
    ) {
        // The checks run in order, so a null source info is reported before the listener is looked
        // at.
        if (sourceInfo == null) {
            throw new IllegalArgumentException(
                    "Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null "
                            + "but was passed a null value."
            );
        } else {
            this.arguments.put(
                    "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO",
                    sourceInfo
            );

            if (listener == null) {
                throw new IllegalArgumentException(
                        "Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null "
                                + "but was passed a null value."
                );
            } else {
                this.arguments.put(
                        "tv.solvinia.intent.extra.EXTRA_LISTENER",
                        listener
                );
                // The source has no null check, so a null source is still stored under its key and
                // counts as present.
                this.arguments.put(
                        "tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE",
                        source
                );
            }
        }
    }

    @Override
    public Bundle getArguments() {
        // Each call builds a new Bundle, so later changes to it do not affect this object's map.
        Bundle result = new Bundle();

        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
            SourceInfo sourceInfo = (SourceInfo) this.arguments.get(
                    "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO"
            );

            // The declared class decides the storage form, not the runtime value. A null value
            // also takes the Parcelable branch, where Parcelable.class.cast accepts null and the
            // Bundle stores null.
            if (Parcelable.class.isAssignableFrom(SourceInfo.class) || sourceInfo == null) {
                result.putParcelable(
                        "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO",
                        (Parcelable) Parcelable.class.cast(sourceInfo)
                );
            } else {
                // Serializable is tried only when the declared class is not Parcelable and the
                // value is not null.
                if (Serializable.class.isAssignableFrom(SourceInfo.class)) {
                    result.putSerializable(
                            "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO",
                            (Serializable) Serializable.class.cast(sourceInfo)
                    );
                } else {
                    // If the class implements neither interface, the whole call fails instead of
                    // leaving the argument out.
                    throw new UnsupportedOperationException(
                            SourceInfo.class.getName()
                                    + " must implement Parcelable or Serializable or must be an Enum."
                    );
                }
            }
        }

        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
            Listener listener = (Listener) this.arguments.get(
                    "tv.solvinia.intent.extra.EXTRA_LISTENER"
            );

            // The listener follows the same rule as the source info: the declared Listener class
            // picks Parcelable first, then Serializable, and otherwise the call throws.
            if (Parcelable.class.isAssignableFrom(Listener.class) || listener == null) {
                result.putParcelable(
                        "tv.solvinia.intent.extra.EXTRA_LISTENER",
                        (Parcelable) Parcelable.class.cast(listener)
                );
            } else {
                if (Serializable.class.isAssignableFrom(Listener.class)) {
                    result.putSerializable(
                            "tv.solvinia.intent.extra.EXTRA_LISTENER",
                            (Serializable) Serializable.class.cast(listener)
                    );
                } else {
                    throw new UnsupportedOperationException(
                            Listener.class.getName()
                                    + " must implement Parcelable or Serializable or must be an Enum."
                    );
                }
            }
        }

        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE")) {
            ChooseLanguageSource chooseSource = (ChooseLanguageSource) this.arguments.get(
                    "tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE"
            );

            // A null chooseSource, which the constructor allows, is stored as a null Parcelable.
            if (Parcelable.class.isAssignableFrom(ChooseLanguageSource.class)
                    || chooseSource == null) {
                result.putParcelable(
                        "tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE",
                        (Parcelable) Parcelable.class.cast(chooseSource)
                );
            } else {
                if (Serializable.class.isAssignableFrom(ChooseLanguageSource.class)) {
                    result.putSerializable(
                            "tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE",
                            (Serializable) Serializable.class.cast(chooseSource)
                    );
                } else {
                    throw new UnsupportedOperationException(
                            ChooseLanguageSource.class.getName()
                                    + " must implement Parcelable or Serializable or must be an Enum."
                    );
                }
            }
        }

        return result;
    }

    @Override
    public int getActionId() {
        // This id names the navigation action and also feeds into hashCode and toString.
        return R.id.action_sign_in_to_choose_language;
    }

    /**
     * This can return null, since the constructor accepts a null source.
     */
    public ChooseLanguageSource getSource() {
        return (ChooseLanguageSource) this.arguments.get(
                "tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE"
        );
    }

    public Listener getListener() {
        return (Listener) this.arguments.get(
                "tv.solvinia.intent.extra.EXTRA_LISTENER"
        );
    }

    public SourceInfo getSourceInfo() {
        return (SourceInfo) this.arguments.get(
                "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO"
        );
    }

    /**
     * Two directions are equal when they are the same class, agree on which keys are present and
     * hold equal values for each of the three keys. Two nulls count as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj != null) {
                Class thisClass = this.getClass();
                Class objClass = obj.getClass();

                if (thisClass.equals(objClass)) {
                    ChooseLanguageDirections other = (ChooseLanguageDirections) obj;
                    // Key presence is compared before the value, so a missing key and a key mapped
                    // to null are not treated as equal.
                    if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")
                            != other.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
                        return false;
                    }

                    if (this.getSourceInfo() != null ? !this.getSourceInfo().equals(
                            other.getSourceInfo()) : other.getSourceInfo() != null) {
                        return false;
                    }

                    if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")
                            != other.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
                        return false;
                    }

                    if (this.getListener() != null ? !this.getListener().equals(
                            other.getListener()) : other.getListener() != null) {
                        return false;
                    }

                    if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE")
                            != other.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE")) {
                        return false;
                    }

                    if (this.getSource() != null ? !this.getSource().equals(
                            other.getSource()) : other.getSource() != null) {
                        return false;
                    }

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Combines the three values, with null counted as 0, and then the action id, using the usual
     * multiplier of 31. With all three values null, the result goes 1, 31, 961, 29791, and the
     * method returns 923521 plus the action id.
     */
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.getSourceInfo() != null ? this.getSourceInfo().hashCode() : 0);
        result = 31 * result + (this.getListener() != null ? this.getListener().hashCode() : 0);
        result = 31 * result + (this.getSource() != null ? this.getSource().hashCode() : 0);

        return 31 * result + this.getActionId();
    }

    /**
     * The label names the action and shows the three values under flattened forms of their extra
     * keys.
     */
    public String toString() {
        return "ActionSignInToChooseLanguage(actionId=" + this.getActionId() + "){" +
                "tvSolviniaIntentExtraEXTRASOURCEINFO=" + this.getSourceInfo() +
                ", tvSolviniaIntentExtraEXTRALISTENER=" + this.getListener() +
                ", tvSolviniaIntentExtraEXTRACHOOSESOURCE=" + this.getSource() + "" +
                "}";
    }
}
