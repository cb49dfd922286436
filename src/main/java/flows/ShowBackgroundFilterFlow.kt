/*
 * Visible only within this module: another name for caption.flow.CaptionFilterFlowA.
 */
package flows

internal typealias ShowBackgroundFilterFlow = caption.flow.CaptionFilterFlowA
