/*
 * Builds the per-country channel tables once, on first access. Each table is built from number
 * ranges with a fixed step, or from explicit frequency lists, and then patched by inserts or
 * removals. ChannelLookup indexes the list by Country.code, so the order of entries here must
 * match codes 0 to 7.
 */
package app.tuner

import app.tuner.CountryChannels.Channel
import kotlinx.coroutines.AppUtils

object ChannelTables {

	val channelTables: List<CountryChannels> by lazy {
		listOf(
			// Default
			CountryChannels(Country.DEFAULT).apply {
				// Channel 5 maps to 1775 and channel 12 to 1775 + 7 * 70 = 2265, each 7 wide.
				// Channels 21 to 69 then run from 4740 to 8580 in steps of 80.
				channels.addAll((5..12).map { channel ->
					Channel(channel, 1775 + ((channel - 5) * 70), 7)
				})
				channels.addAll((21..69).map { channel ->
					Channel(channel, 4740 + ((channel - 21) * 80), 8)
				})
			},
			// Italy
			CountryChannels(Country.ITALY).apply {
				channels.addAll(AppUtils.buildChannelDatas(1, listOf(
					505, 575, 645, 1775, 1845, 1860, 1915, 1945, 1985, 2035, 2055, 2125, 2195, 2265
				), 14))

				channels.addAll(AppUtils.buildFrequencies(21, 69, 4740, 80, 8))
			},
			// France
			CountryChannels(Country.FRANCE).apply {
				// Three bands: channels 2 to 10 cover 1145 to 1705, 11 to 20 cover 2335 to 2965,
				// and 21 to 41 cover 3060 to 4660.
				channels.addAll((2..10).map { channel ->
					Channel(channel, 1145 + ((channel - 2) * 70), 7)
				})
				channels.addAll((11..20).map { channel ->
					Channel(channel, 2335 + ((channel - 11) * 70), 7)
				})
				channels.addAll((21..41).map { channel ->
					Channel(channel, 3060 + ((channel - 21) * 80), 8)
				})
			},
			// Australia
			CountryChannels(Country.AUSTRALIA).apply {
				channels.addAll(AppUtils.buildChannelDatas(6, listOf(
					1775, 1845, 1915, 1985, 2125, 2195, 2265
				), 12))
				channels.addAll(AppUtils.buildChannelDatas(28, listOf(
					5295, 5365, 5435, 5505, 5575, 5645, 5715, 5785, 5855, 5925, 5995, 6065, 6135,
					6205, 6275, 6345, 6415, 6485, 6555, 6625, 6695, 6765, 6835, 6905, 6975, 7045,
					7115, 7185, 7255, 7325, 7395, 7465, 7535, 7605, 7675, 7745, 7815, 7885, 7955,
					8025, 8095, 8165
				), 69))
				// Inserts a second channel 9 right after the first entry numbered 9. If no such
				// entry exists, the index -1 + 1 puts it at the front.
				channels.add(indexOfChannelNumber(9) + 1, Channel(9, 2055, 7))
			},
			// New Zealand
			CountryChannels(Country.NEWZEALAND).apply {
				channels.addAll(AppUtils.buildChannelDatas(6, listOf(
					1775, 1845, 1915, 1985, 2125, 2195, 2265
				), 12))
				channels.addAll(AppUtils.buildChannelDatas(21, listOf(
					4805, 4875, 4945, 5015, 5085, 5155, 5225, 5295, 5365, 5435, 5505, 5575, 5645,
					5715, 5785, 5855, 5925, 5995, 6065, 6135, 6205, 6275, 6345, 6415, 6485, 6555,
					6625, 6695, 6765, 6835, 6905, 6975, 7045, 7115, 7185, 7255, 7325, 7395, 7465,
					7535, 7605, 7675, 7745, 7815, 7885, 7955, 8025, 8095, 8165
				), 69))
				channels.add(indexOfChannelNumber(9) + 1, Channel(9, 2055, 7))
			},
			// Ireland
			CountryChannels(Country.IRELAND).apply {
				channels.addAll((21..59).map { channel ->
					Channel(channel, 4740 + ((channel - 21) * 80), 8)
				})
			},
			// UK
			CountryChannels(Country.UK).apply {
				channels.addAll((21..60).map { channel ->
					Channel(channel, 4740 + ((channel - 21) * 80), 8)
				})
				// Each index is searched by number, so removing 36 first does not misplace 38. A
				// missing number would give removeAt(-1) and throw.
				channels.removeAt(indexOfChannelNumber(36))
				channels.removeAt(indexOfChannelNumber(38))
			},
			// ATSC
			CountryChannels(Country.ATSC).apply {
				// Channel 2-6 @ 57,63,69,79,85MHz x 5
				channels.addAll(AppUtils.buildFrequencies(2, 4, 570, 60, 6))
				channels.addAll(AppUtils.buildFrequencies(5, 6, 790, 60, 6))
				// Channel 7-13 @ 177,183,189,195,201,207,213MHz x 7
				channels.addAll(AppUtils.buildFrequencies(7, 13, 1770, 60, 6))
				// Channel 14-51 @ 473,479,485...695MHz x 38
				channels.addAll(AppUtils.buildFrequencies(14, 51, 4730, 60, 6))
			}
		)
	}


	object ChannelLookup {

		fun getChannels(countryCode: Int): List<Channel> {
			// Returns a copy, so callers cannot change the shared table. A code outside 0 to 7
			// throws IndexOutOfBoundsException.
			return channelTables[countryCode].channels.toList()
		}

		fun findChannel(country: Country, frequency: Long): Channel? {
			return getChannels(country.code).firstOrNull { it.frequencyHz == frequency }
		}
	}
}
