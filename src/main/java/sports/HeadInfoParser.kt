/*
 * Shortens the nested SportsJsonParser.HeadInfoParser to a top-level name in sports.
 */
package sports

typealias HeadInfoParser = SportsJsonParser.HeadInfoParser
