/*
 * Visible only within this module: another name for caption.flow.CaptionFilterFlowB.
 */
package flows

internal typealias BackgroundColorFilterFlow = caption.flow.CaptionFilterFlowB
