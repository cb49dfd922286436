/*
 * RankingInfo is okhttp3's HttpUrl under another name; cookie storage keys on it.
 */
package util

typealias RankingInfo = okhttp3.HttpUrl
