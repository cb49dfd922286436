/*
 * Another name for caption.flow.CaptionTextOpacityFilterFlow, usable wherever that type is
 * expected.
 */
package flows

typealias TextOpacityFilterFlow = caption.flow.CaptionTextOpacityFilterFlow
