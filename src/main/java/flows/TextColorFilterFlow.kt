/*
 * Another name for caption.flow.CaptionTextColorFilterFlow, usable wherever that type is expected.
 */
package flows

typealias TextColorFilterFlow = caption.flow.CaptionTextColorFilterFlow
