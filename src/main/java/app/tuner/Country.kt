/*
 * Maps integer country codes to countries. fromCode falls back to DEFAULT for any unknown code and
 * prints a stack trace.
 */
package app.tuner

enum class Country(val code: Int) {
	DEFAULT(0),
	ITALY(1),
	FRANCE(2),
	AUSTRALIA(3),
	NEWZEALAND(4),
	IRELAND(5),
	UK(6),
	ATSC(7);

	object CountryLookup {
		fun fromCode(code: Int) =
			when (code) {
				1 -> ITALY
				2 -> FRANCE
				3 -> AUSTRALIA
				4 -> NEWZEALAND
				5 -> IRELAND
				6 -> UK
				7 -> ATSC
				0 -> DEFAULT
				else ->
					try {
						throw Exception("getCountry - unknown value: $code - return default")
					} catch (e: Exception) {
						e.printStackTrace()
						DEFAULT
					}
			}
	}
}
