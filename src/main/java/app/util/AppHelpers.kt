/*
 * Gathers unrelated helpers behind one object: attribute-id arrays for reading styled view
 * attributes, a flow error wrapper, a view-to-controller lookup, a method check, and logging
 * routed through a shared optional Logger. The three log helpers read the mutable logger field on
 * each call, so they stay silent until it is assigned. The object also serves as a cookie store
 * that keeps nothing: storeCookies drops its input and loadCookies answers empty for any url.
 */
package app.util

import android.view.View

import app.mapper.ChannelOptHiddenDao
import app.mapper.NavControllerLookup
import app.mapper.TeamCompetition

import util.ChannelOptLockDao
import util.RankingInfo

import util.log.Logger

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.real3.R

/**
 * A singleton, so the logger field and every array below are shared by all callers in the process.
 */
object AppHelpers : ChannelOptLockDao {
    /**
     * Null silences logDebug, logError and logVerbose alike, and so does a null inner logger on
     * the instance; assign it before expecting output.
     */
    @JvmField
    var logger: Logger? = null

    /**
     * The suppressions are what let this file build a Symbol, a type kotlinx.coroutines keeps
     * internal; the instance is created once and shared.
     */
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")
    @JvmField
    val closedSentinel = kotlinx.coroutines.internal.Symbol("CLOSED")

    /**
     * Its one entry comes from the settings package's R rather than the app's, so elevation sits
     * at index 0.
     */
    @JvmField
    val CardView = intArrayOf(
        tv.solvinia.settings.R.attr.elevation
    )

    /**
     * Each array lists attribute ids in a fixed order, so a value read from a TypedArray built
     * with it sits at that id's position; inserting or reordering shifts every later index.
     */
    @JvmField
    val GuidedStepTheme = intArrayOf(
        R.attr.guidanceBreadcrumbStyle,
        R.attr.guidanceContainerStyle,
        R.attr.guidanceDescriptionStyle,
        R.attr.guidanceEntryAnimation,
        R.attr.guidanceIconStyle,
        R.attr.guidanceTitleStyle,
        R.attr.guidedActionCheckedAnimation,
        R.attr.guidedActionContentWidth,
        R.attr.guidedActionContentWidthNoIcon,
        R.attr.guidedActionContentWidthWeight,
        R.attr.guidedActionContentWidthWeightTwoPanels,
        R.attr.guidedActionDescriptionMinLines,
        R.attr.guidedActionDisabledChevronAlpha,
        R.attr.guidedActionEnabledChevronAlpha,
        R.attr.guidedActionItemCheckmarkStyle,
        R.attr.guidedActionItemChevronStyle,
        R.attr.guidedActionItemContainerStyle,
        R.attr.guidedActionItemContentStyle,
        R.attr.guidedActionItemDescriptionStyle,
        R.attr.guidedActionItemIconStyle,
        R.attr.guidedActionItemTitleStyle,
        R.attr.guidedActionPressedAnimation,
        R.attr.guidedActionTitleMaxLines,
        R.attr.guidedActionTitleMinLines,
        R.attr.guidedActionUncheckedAnimation,
        R.attr.guidedActionUnpressedAnimation,
        R.attr.guidedActionVerticalPadding,
        R.attr.guidedActionsBackground,
        R.attr.guidedActionsBackgroundDark,
        R.attr.guidedActionsContainerStyle,
        R.attr.guidedActionsElevation,
        R.attr.guidedActionsEntryAnimation,
        R.attr.guidedActionsListStyle,
        R.attr.guidedActionsSelectorDrawable,
        R.attr.guidedActionsSelectorHideAnimation,
        R.attr.guidedActionsSelectorShowAnimation,
        R.attr.guidedActionsSelectorStyle,
        R.attr.guidedButtonActionsListStyle,
        R.attr.guidedButtonActionsWidthWeight,
        R.attr.guidedStepBackground,
        R.attr.guidedStepEntryAnimation,
        R.attr.guidedStepExitAnimation,
        R.attr.guidedStepHeightWeight,
        R.attr.guidedStepImeAppearingAnimation,
        R.attr.guidedStepImeDisappearingAnimation,
        R.attr.guidedStepKeyline,
        R.attr.guidedStepReentryAnimation,
        R.attr.guidedStepReturnAnimation,
        R.attr.guidedStepTheme,
        R.attr.guidedStepThemeFlag,
        R.attr.guidedSubActionsListStyle
    )

    /**
     * With seventy entries, baseCardViewStyle is index 0 and timePickerStyle index 69; keep new
     * ids in place rather than appended if order is relied on.
     */
    @JvmField
    val LeanbackTheme = intArrayOf(
        R.attr.baseCardViewStyle,
        R.attr.browsePaddingBottom,
        R.attr.browsePaddingEnd,
        R.attr.browsePaddingStart,
        R.attr.browsePaddingTop,
        R.attr.browseRowsFadingEdgeLength,
        R.attr.browseRowsMarginStart,
        R.attr.browseRowsMarginTop,
        R.attr.browseTitleIconStyle,
        R.attr.browseTitleTextStyle,
        R.attr.browseTitleViewLayout,
        R.attr.browseTitleViewStyle,
        R.attr.datePickerStyle,
        R.attr.defaultBrandColor,
        R.attr.defaultBrandColorDark,
        R.attr.defaultSearchBrightColor,
        R.attr.defaultSearchColor,
        R.attr.defaultSearchIcon,
        R.attr.defaultSearchIconColor,
        R.attr.defaultSectionHeaderColor,
        R.attr.detailsActionButtonStyle,
        R.attr.detailsDescriptionBodyStyle,
        R.attr.detailsDescriptionSubtitleStyle,
        R.attr.detailsDescriptionTitleStyle,
        R.attr.errorMessageStyle,
        R.attr.headerStyle,
        R.attr.headersVerticalGridStyle,
        R.attr.imageCardViewBadgeStyle,
        R.attr.imageCardViewContentStyle,
        R.attr.imageCardViewImageStyle,
        R.attr.imageCardViewInfoAreaStyle,
        R.attr.imageCardViewStyle,
        R.attr.imageCardViewTitleStyle,
        R.attr.itemsVerticalGridStyle,
        R.attr.overlayDimActiveLevel,
        R.attr.overlayDimDimmedLevel,
        R.attr.overlayDimMaskColor,
        R.attr.pickerStyle,
        R.attr.pinPickerStyle,
        R.attr.playbackControlButtonLabelStyle,
        R.attr.playbackControlsActionIcons,
        R.attr.playbackControlsAutoHideTickleTimeout,
        R.attr.playbackControlsAutoHideTimeout,
        R.attr.playbackControlsButtonStyle,
        R.attr.playbackControlsIconHighlightColor,
        R.attr.playbackControlsTimeStyle,
        R.attr.playbackMediaItemDetailsStyle,
        R.attr.playbackMediaItemDurationStyle,
        R.attr.playbackMediaItemNameStyle,
        R.attr.playbackMediaItemNumberStyle,
        R.attr.playbackMediaItemNumberViewFlipperLayout,
        R.attr.playbackMediaItemNumberViewFlipperStyle,
        R.attr.playbackMediaItemPaddingStart,
        R.attr.playbackMediaItemRowStyle,
        R.attr.playbackMediaItemSeparatorStyle,
        R.attr.playbackMediaListHeaderStyle,
        R.attr.playbackMediaListHeaderTitleStyle,
        R.attr.playbackPaddingEnd,
        R.attr.playbackPaddingStart,
        R.attr.playbackProgressPrimaryColor,
        R.attr.playbackProgressSecondaryColor,
        R.attr.rowHeaderDescriptionStyle,
        R.attr.rowHeaderDockStyle,
        R.attr.rowHeaderStyle,
        R.attr.rowHorizontalGridStyle,
        R.attr.rowHoverCardDescriptionStyle,
        R.attr.rowHoverCardTitleStyle,
        R.attr.rowsVerticalGridStyle,
        R.attr.searchOrbViewStyle,
        R.attr.sectionHeaderStyle,
        R.attr.timePickerStyle
    )

    /**
     * lbDotRadius is the last of seven entries, index 6.
     */
    @JvmField
    val PageIndicatorView = intArrayOf(
        R.attr.arrowBgColor,
        R.attr.arrowColor,
        R.attr.arrowRadius,
        R.attr.dotBgColor,
        R.attr.dotToArrowGap,
        R.attr.dotToDotGap,
        R.attr.lbDotRadius
    )

    /**
     * cardType sits at index 3 between the background, foreground and visibility entries.
     */
    @JvmField
    val Lb_BaseCardView = intArrayOf(
        R.attr.activatedAnimationDuration,
        R.attr.cardBackground,
        R.attr.cardForeground,
        R.attr.cardType,
        R.attr.extraVisibility,
        R.attr.infoVisibility,
        R.attr.selectedAnimationDelay,
        R.attr.selectedAnimationDuration
    )

    @JvmField
    val Lb_VerticalGridView_Layout = intArrayOf(
        R.attr.layout_viewType
    )

    /**
     * Framework attributes come first, so gravity is index 0, horizontalSpacing 1, verticalSpacing
     * 2, and the app's own ids start at focusOutEnd, index 3, through verticalMargin, index 8.
     */
    @JvmField
    val Lb_VerticalGridView = intArrayOf(
        android.R.attr.gravity,
        android.R.attr.horizontalSpacing,
        android.R.attr.verticalSpacing,
        R.attr.focusOutEnd,
        R.attr.focusOutFront,
        R.attr.focusOutSideEnd,
        R.attr.focusOutSideStart,
        R.attr.horizontalMargin,
        R.attr.verticalMargin
    )

    /**
     * minDate is index 0 and maxDate index 1; the picker item entries follow at 3 and 4.
     */
    @JvmField
    val Lb_DatePicker = intArrayOf(
        android.R.attr.minDate,
        android.R.attr.maxDate,
        R.attr.datePickerFormat,
        R.attr.pickerItemLayout,
        R.attr.pickerItemTextViewId
    )

    @JvmField
    val Lb_VerticalGridView_rowLayout = intArrayOf(
        R.attr.numberOfRows,
        R.attr.rowHeight
    )

    @JvmField
    val Lb_ImageCardView = intArrayOf(
        R.attr.infoAreaBackground,
        R.attr.lbImageCardViewType
    )

    /**
     * The same two picker item ids also close Lb_DatePicker, Lb_ColumnPicker and Lb_TimePicker,
     * but at different indexes in each.
     */
    @JvmField
    val Lb_PickerItem = intArrayOf(
        R.attr.pickerItemLayout,
        R.attr.pickerItemTextViewId
    )

    @JvmField
    val Lb_ColumnPicker = intArrayOf(
        R.attr.columnCount,
        R.attr.pickerItemLayout,
        R.attr.pickerItemTextViewId
    )

    @JvmField
    val Lb_ResizingTextView = intArrayOf(
        R.attr.maintainLineSpacing,
        R.attr.resizeTrigger,
        R.attr.resizedPaddingAdjustmentBottom,
        R.attr.resizedPaddingAdjustmentTop,
        R.attr.resizedTextSize
    )

    @JvmField
    val Lb_SearchOrbView = intArrayOf(
        R.attr.searchOrbBrightColor,
        R.attr.searchOrbColor,
        R.attr.searchOrbIcon,
        R.attr.searchOrbIconColor
    )

    /**
     * Three framework ids lead, so lb_slideEdge is index 3.
     */
    @JvmField
    val Lb_SlideAnimation = intArrayOf(
        android.R.attr.interpolator,
        android.R.attr.duration,
        android.R.attr.startDelay,
        R.attr.lb_slideEdge
    )

    /**
     * useCurrentTime is last, index 3, after the two picker item ids.
     */
    @JvmField
    val Lb_TimePicker = intArrayOf(
        R.attr.is24HourFormat,
        R.attr.pickerItemLayout,
        R.attr.pickerItemTextViewId,
        R.attr.useCurrentTime
    )

    @JvmField
    val Lb_VerticalGridView_columns = intArrayOf(
        R.attr.columnWidth,
        R.attr.numberOfColumns
    )

    // Runs the action; a failure is rethrown with the given cause attached as suppressed.
    @JvmStatic
    suspend fun <T> FlowCollector<T>.handleFlowError(block: suspend FlowCollector<T>.(Throwable?) -> Unit, throwable: Throwable?) {
        // The incoming throwable is handed to the block; if the block returns normally nothing is
        // thrown here, even when throwable was non-null.
        try {
            block(throwable)
        } catch (e: Throwable) {
            // The identity check matters because addSuppressed rejects an exception suppressing
            // itself: if the block rethrows the very throwable it got, e and throwable are the
            // same object and attaching would fail with IllegalArgumentException.
            if (throwable != null && throwable !== e) {
                e.addSuppressed(throwable)
            }
            // The block's own exception wins; for a block throwing X given cause Y, X propagates
            // with Y in its suppressed list.
            throw e
        }
    }

    @JvmStatic
    fun View.findNavController(): ChannelOptHiddenDao {
        // The sequence starts with this view and continues with whatever TeamCompetition.INSTANCE
        // returns for the previous element, ending at its first null.
        val host = generateSequence(this, TeamCompetition.INSTANCE)
        // Sequences are lazy, so the walk stops at the first element NavControllerLookup.INSTANCE
        // maps to a non-null value; if none does, the error names the view that started the
        // search.
        return host.mapNotNull(NavControllerLookup.INSTANCE).firstOrNull()
            ?: throw IllegalStateException("View $this does not have a NavController set")
    }

    @JvmStatic
    fun isNonIdempotent(method: String): Boolean {
        // The comparison is exact and case-sensitive: "POST" and "PUT" give true, "HEAD" gives
        // false, and lowercase "get" also gives true.
        return method != "GET" && method != "HEAD"
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        // Debug output is the only level gated by the instance's flags: it needs a non-zero level
        // and enabled set to true, whereas error and verbose output ignore both.
        logger?.let { instance ->
            if (instance.level != 0 && instance.enabled) {
                instance.logger?.logD(instance.tag, Logger.formatMessage(tag, message))
            }
        }
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        // The tag gets an "-ERROR" suffix before formatting, so "Net" is passed on as "Net-ERROR";
        // the instance's own tag is still the first argument.
        logger?.let { instance ->
            instance.logger?.logE(instance.tag, Logger.formatMessage("$tag-ERROR", message))
        }
    }

    @JvmStatic
    fun logVerbose(tag: String, message: String) {
        // Verbose output keeps the caller's tag unchanged and, like errors, is written whatever
        // the level or enabled flag says.
        logger?.let { instance ->
            instance.logger?.logV(instance.tag, Logger.formatMessage(tag, message))
        }
    }

    @JvmStatic
    fun printSlf4jMessage(message: String) {
        // Writes straight to standard error with an "SLF4J: " prefix, bypassing the logger field
        // entirely, so it prints even when logger is null.
        System.err.println("SLF4J: $message")
    }

    @JvmStatic
    fun reportException(message: String, exception: Throwable) {
        // Output order is the message, a fixed header line, then the stack trace, which
        // printStackTrace also sends to standard error.
        System.err.println(message)
        System.err.println("Reported exception:")
        exception.printStackTrace()
    }

    /**
     * The url and cookie list are accepted and dropped; nothing is kept between calls.
     */
    override fun storeCookies(url: RankingInfo, cookies: List<*>) {
    }

    /**
     * Every url gets an empty list, consistent with storeCookies keeping nothing.
     */
    override fun loadCookies(url: RankingInfo): List<*> = emptyList<Any>()
}
