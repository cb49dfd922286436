/*
 * Another name for caption.flow.CaptionFontFamilyFilterFlow, usable wherever that type is
 * expected.
 */
package flows

typealias FontFamilyFilterFlow = caption.flow.CaptionFontFamilyFilterFlow
