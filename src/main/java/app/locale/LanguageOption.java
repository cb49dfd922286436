/*
 * Enumerates the selectable interface languages, each with an integer code, a label written in
 * that language and a version number. toLocale turns an option into a fixed language-and-country
 * Locale, and filterByMinVersion selects options whose minVersion exactly equals one of the given
 * numbers.
 */
package app.locale;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public enum LanguageOption
{
	/**
	 * Codes are neither contiguous nor in declaration order: 935 is skipped and FINNISH (939) is
	 * declared after ITALIAN (945), so a constant's code and ordinal differ.
	 */
	SYSTEM(924, "System", 1924),
	ENGLISH(925, "English", 1925),
	FRENCH(926, "Français", 1925),
	SPANISH(927, "Español", 1925),
	DUTCH(928, "Nederlands", 1925),
	GERMAN(929, "Deutsch", 1925),
	TURKISH(930, "Türkçe", 1925),
	PORTUGUESE(931, "Português", 1925),
	BRAZILIAN_PORTUGUESE(932, "Português Brasileiro", 1925),
	SWEDISH(933, "Svenska", 1925),
	RUSSIAN(934, "Русский", 1925),
	LITHUANIAN(936, "Lietuvių", 1925),
	ESTONIAN(937, "Eestlane", 1925),
	SLOVAKIAN(938, "Slovenčina", 1925),
	NORWEGIAN(941, "Norsk Bokmål", 1925),
	POLISH(943, "Język Polski", 1925),
	UKRAINIAN(944, "Українська", 1925),
	ITALIAN(945, "Italiano", 1925),
	FINNISH(939, "Suomi", 1927),
	DANISH(940, "Dansk", 1927),
	ARABIC(942, "العربية", 1927);
	
	public final int code;
	public final String label;
	/**
	 * Compared for exact equality in filterByMinVersion, not used as a lower bound.
	 */
	public final int minVersion;
	
	LanguageOption(int code, String label, int minVersion)
	{
		this.code = code;
		this.label = label;
		this.minVersion = minVersion;
	}
	
	public static Locale toLocale(LanguageOption option)
	{
		switch(option)
		{
			case ARABIC:
				return new Locale("ar", "AE");
			case ESTONIAN:
				return new Locale("et", "EE");
			case DANISH:
				return new Locale("da", "DK");
			case GERMAN:
				return new Locale("de", "DE");
			case ENGLISH:
				return new Locale("en", "US");
			case SPANISH:
				return new Locale("es", "ES");
			case FINNISH:
				return new Locale("fi", "FI");
			case FRENCH:
				return new Locale("fr", "FR");
			case LITHUANIAN:
				return new Locale("lt", "LT");
			case ITALIAN:
				return new Locale("it", "IT");
			case DUTCH:
				return new Locale("nl", "NL");
			case NORWEGIAN:
				return new Locale("nb", "NO");
			case POLISH:
				return new Locale("pl", "PL");
			case PORTUGUESE:
				return new Locale("pt", "PT");
			case BRAZILIAN_PORTUGUESE:
				return new Locale("pt", "BR");
			case RUSSIAN:
				return new Locale("ru", "RU");
			case SLOVAKIAN:
				return new Locale("sk", "SK");
			case SWEDISH:
				return new Locale("sv", "SE");
			case TURKISH:
				return new Locale("tr", "TR");
			case UKRAINIAN:
				return new Locale("uk", "UA");
			default:
				// Only SYSTEM reaches this branch, since every other constant has its own case; it
				// reads the device's first system locale at call time.
				return Resources.getSystem().getConfiguration().getLocales().get(0);
		}
	}
	
	public static ArrayList<LanguageOption> filterByMinVersion(int... versions)
	{
		ArrayList<LanguageOption> filtered = new ArrayList<>(Arrays.asList(values()));
		// With no arguments, every constant is returned in declaration order.
		if(versions.length != 0)
		{
			ArrayList<LanguageOption> matching = new ArrayList<>();
			// Output follows argument order, then declaration order. For example, (1927, 1925)
			// yields FINNISH, DANISH, ARABIC, then ENGLISH through ITALIAN, excluding SYSTEM. A
			// repeated version adds the same options twice.
			for(int version : versions)
			{
				for(LanguageOption option : filtered)
				{
					if(option.minVersion == version)
						matching.add(option);
				}
			}
			filtered = matching;
		}
		return filtered;
	}
}
