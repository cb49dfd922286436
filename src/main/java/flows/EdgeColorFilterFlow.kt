/*
 * Another name for caption.flow.CaptionEdgeColorFilterFlow, usable wherever that type is expected.
 */
package flows

typealias EdgeColorFilterFlow = caption.flow.CaptionEdgeColorFilterFlow
