/*
 * Another name for caption.flow.CaptionEdgeTypeFilterFlow, usable wherever that type is expected.
 */
package flows

typealias EdgeTypeFilterFlow = caption.flow.CaptionEdgeTypeFilterFlow
