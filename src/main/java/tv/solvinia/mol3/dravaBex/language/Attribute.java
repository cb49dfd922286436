/*
 * Holds one language record read by Gson from JSON, with each field bound to a fixed JSON key, and
 * is Serializable so the record can be passed whole. Identity rests on the numeric id alone:
 * equals and hashCode ignore the names and codes, so two records with the same id match in sets
 * and maps even if their other fields differ.
 */
package tv.solvinia.mol3.dravaBex.language;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class Attribute implements Serializable {
	/**
	 * Built by the private constructor, so its id is 0 and its strings are null; it therefore
	 * equals any other Attribute whose id is 0.
	 */
	public static final Attribute Empty = new Attribute();

	/**
	 * Private, yet Gson can still reach it by reflection to create instances before it fills the
	 * fields.
	 */
	private Attribute() {}

	@SerializedName("id")
	private int id;

	@SerializedName("iso_language_name")
	private String isoLanguageName;

	@SerializedName("native_name")
	private String nativeName;

	@SerializedName("iso639-1")
	private String iso6391;

	@SerializedName("iso639-2/T")
	private String iso6392T;

	@SerializedName("iso639-2/B")
	private String iso6392B;

	@SerializedName("is_default")
	private boolean isDefault;

	@SerializedName("is_deprecated")
	private boolean isDeprecated;

	public Attribute(
			int id,
			String isoLanguageName,
			String nativeName,
			String iso6391,
			String iso6392T,
			String iso6392B,
			boolean isDefault,
			boolean isDeprecated) {
		this.id = id;
		this.isoLanguageName = isoLanguageName;
		this.nativeName = nativeName;
		this.iso6391 = iso6391;
		this.iso6392T = iso6392T;
		this.iso6392B = iso6392B;
		this.isDefault = isDefault;
		this.isDeprecated = isDeprecated;
	}

	public int getId() {
		return id;
	}

	public String getIsoLanguageName() {
		return isoLanguageName;
	}

	/**
	 * Returns the same field as getIso6391, so the two-letter ISO 639-1 code serves as the
	 * language code.
	 */
	public String getLanguageCode() {
		return iso6391;
	}

	public String getNativeName() {
		return nativeName;
	}

	public String getIso6391() {
		return iso6391;
	}

	public String getIso6392T() {
		return iso6392T;
	}

	public String getIso6392B() {
		return iso6392B;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public boolean isDeprecated() {
		return isDeprecated;
	}

	@Override
	public String toString() {
		return "Attribute{"
				+ "id="
				+ id
				+ ", isoLanguageName='"
				+ isoLanguageName
				+ '\''
				+ ", nativeName='"
				+ nativeName
				+ '\''
				+ ", iso6391='"
				+ iso6391
				+ '\''
				+ ", iso6392T='"
				+ iso6392T
				+ '\''
				+ ", iso6392B='"
				+ iso6392B
				+ '\''
				+ ", isDefault="
				+ isDefault
				+ "', isDeprecated="
				+ isDeprecated
				+ '}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Attribute)) return false;

		Attribute attribute = (Attribute) o;
		// Only the id is compared, which matches hashCode returning the id.
		return id == attribute.id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
