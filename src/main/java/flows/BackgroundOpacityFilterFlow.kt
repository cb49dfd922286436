/*
 * Visible only within this module: another name for caption.flow.CaptionFilterFlowC.
 */
package flows

internal typealias BackgroundOpacityFilterFlow = caption.flow.CaptionFilterFlowC
