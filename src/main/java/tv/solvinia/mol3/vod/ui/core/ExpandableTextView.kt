/*
 * A TextView that clips its text to a collapsed or an expanded line count, draws the end of the
 * last shown line in moreTextColor, and animates its height when the state changes. expand,
 * collapse and reapplyState all go through setState. setState builds a two-colour copy of the text
 * with buildSpannedText, measures it with a StaticLayout from createLayout, and runs a 300 ms
 * ValueAnimator from the current measured height to that height plus compound padding. onDraw
 * repeats the same span-and-layout step whenever the text has more lines than maxLines, drawing
 * that layout in place of the default text.
 */
package tv.solvinia.mol3.vod.ui.core

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.Spanned
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView

import androidx.core.content.res.ResourcesCompat
import app.ui.expand.ExpandAnimatorListener
import logging.AppLog
import tv.solvinia.mol3.real3.R

class ExpandableTextView(context: Context, attributeSet: AttributeSet) :
    AppCompatTextView(context, attributeSet) {

    companion object {
        const val defaultValue = 0
    }

    sealed class ExpandState {
        final override fun toString(): String {
            return when (this) {
                is Expanded -> "Expanded"
                is Collapsed -> "Collapsed"
            }
        }

        object Expanded : ExpandState()
        object Collapsed : ExpandState()
    }

    /**
     * Both counts default to 4. oneMoreFold lowers each of them by one and raises them back again.
     */
    private var collapsedLines = 4
    private var expandedLines = 4
    /**
     * This animator is cancelled before a new one is started and when the view leaves the window.
     */
    var heightAnimator: Animator? = null

    private var moreTextColor = ResourcesCompat.getColor(
        resources,
        R.color.dashboard_overview_description_color,
        null
    )

    private var state: ExpandState = ExpandState.Collapsed

    init {
        context.obtainStyledAttributes(
            attributeSet, R.styleable.ExpandableTextView
        ).apply {

            // Index 0 of R.styleable.ExpandableTextView is the collapsed line count, 1 the expanded count and 2 the colour
            // of the trailing text.
            collapsedLines = getInt(0, 4)
            expandedLines = getInt(1, 4)

            moreTextColor = getColor(
                2,
                ResourcesCompat.getColor(
                    resources,
                    R.color.dashboard_overview_description_color,
                    null
                )
            )

            recycle()
        }

        // The view starts in Collapsed, so maxLines starts at the collapsed count.
        maxLines = collapsedLines
        // This is the same break strategy that createLayout uses, so both layouts break lines in
        // the same places.
        breakStrategy = Layout.BREAK_STRATEGY_BALANCED
    }

    private fun setState(state: ExpandState) {
        val targetExpandLine = when (state) {
            ExpandState.Collapsed -> collapsedLines
            ExpandState.Expanded -> expandedLines
        }

        // The running animator is cancelled first, so two animators never request layouts toward
        // different heights at once.
        heightAnimator?.cancel()

        // The line count is clamped to the target. For example, 10 lines with a target of 4 gives
        // 4, and 2 lines with a target of 4 stays 2.
        val lineCount = if (lineCount > targetExpandLine) targetExpandLine else lineCount
        // The coloured span starts one character after the end of the line before the last counted
        // line. For example, with 4 counted lines, if line index 2 ends at 120, startIndex is 121
        // and endIndex is the end of line index 3.
        val startIndex = layout.getLineEnd(lineCount - 2) + 1
        val endIndex = layout.getLineEnd(lineCount - 1)

        // This height is captured before the animation starts and becomes its start value.
        val measuredHeight = measuredHeight
        val spanned = buildSpannedText(startIndex, endIndex, text)
        // The measured height is limited to targetExpandLine lines, not to the clamped lineCount.
        val height = createLayout(targetExpandLine, spanned).height
        val paddings = compoundPaddingTop + compoundPaddingBottom
        val targetHeight = height + paddings

        heightAnimator = ValueAnimator.ofInt(measuredHeight, targetHeight).apply {
            duration = 300

            addUpdateListener {
                requestLayout()
            }
            addListener(
                ExpandAnimatorListener(this, this@ExpandableTextView, targetHeight, targetExpandLine)
            )
        }.apply {
            start()
        }

        // The state changes only after start() has returned.
        this@ExpandableTextView.state = state
    }

    /**
     * Returns only the text up to endIndex. Text before startIndex keeps currentTextColor and the
     * rest is in moreTextColor. Both indices are first clamped to text.length. For example, with
     * length 100, start 80 and end 120, the end becomes 100, an error is logged, and the coloured
     * part is characters 80 to 99.
     */
    fun buildSpannedText(startIndex: Int, endIndex: Int, text: CharSequence): SpannedString {
        val builder = SpannableStringBuilder()

        val parseSafeStartIndex = if (startIndex > text.length) text.length else startIndex
        val parseSafeEndIndex = if (endIndex > text.length) text.length else endIndex

        if (startIndex > parseSafeStartIndex ||
            endIndex > parseSafeEndIndex
        ) {
            Log.e(
                "ExpandableTextView",
                "text to span failed. cause by string length[${text.length}] out of bounds. " +
                    "parseSafeStartIndex: $parseSafeStartIndex / expectedStartIndex: $startIndex" +
                    " parseSafeEndIndex: $parseSafeEndIndex / expectedEndIndex: $endIndex"
            )
        }

        // toString() drops any spans already in the text, so only the two colour spans remain.
        val first = text.subSequence(0, parseSafeStartIndex).toString()
        val second = text.subSequence(parseSafeStartIndex, parseSafeEndIndex).toString()

        builder.append(
            first,
            ForegroundColorSpan(currentTextColor),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        builder.append(
            second,
            ForegroundColorSpan(moreTextColor),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return SpannedString(builder)
    }

    /**
     * The StaticLayout copies this view's own layout settings and its width minus horizontal
     * compound padding, so it wraps like the on-screen text. It reads layout, so the view must
     * already have been laid out.
     */
    fun createLayout(lineCount: Int, text: SpannedString): StaticLayout {
        val width =
            right - left - compoundPaddingRight - compoundPaddingLeft
        return StaticLayout.Builder
            .obtain(text, 0, text.length, paint, width)
            .setAlignment(layout.alignment)
            .setTextDirection(textDirectionHeuristic)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setIncludePad(includeFontPadding)
            .setUseLineSpacingFromFallbacks(isFallbackLineSpacing)
            .setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED)
            .setHyphenationFrequency(hyphenationFrequency)
            .setJustificationMode(justificationMode)
            .setMaxLines(lineCount)
            .build()
    }

    /**
     * Setting true removes one line from both counts and setting false restores it. An unchanged
     * value returns early, so repeated sets do not keep shrinking the counts. maxLines is updated
     * at once for the current state, without animation.
     */
    var oneMoreFold = false
        set(value) {
            if (field == value) {
                return
            }

            if (value) {
                collapsedLines--
                expandedLines--
            } else {
                collapsedLines++
                expandedLines++
            }

            val targetLine =
                when (state) {
                    ExpandState.Collapsed -> collapsedLines
                    ExpandState.Expanded -> expandedLines
                }

            maxLines = targetLine
            field = value
        }

    fun collapse() {
        if (state == ExpandState.Collapsed) return
        setState(ExpandState.Collapsed)
    }

    fun expand() {
        if (state == ExpandState.Expanded) return
        setState(ExpandState.Expanded)
    }

    /**
     * Unlike expand and collapse, this runs even when the state is unchanged, re-animating toward
     * the current target height.
     */
    fun reapplyState() = setState(state)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animator from requesting layouts on a detached view.
        heightAnimator?.cancel()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // The view is focusable only when it is expanded and the text has more lines than
        // expandedLines. For example, with 6 expanded lines and 9 lines of text it is focusable.
        isFocusable =
            when (state) {
                ExpandState.Collapsed -> false
                ExpandState.Expanded -> lineCount > expandedLines
            }

        // maxLines is -1 when no line limit is set, and the plain text is drawn.
        if (maxLines == -1) {
            super.onDraw(canvas)
            return
        }

        val tempLineCount = lineCount
        val targetLineCount = maxLines
        if (tempLineCount <= targetLineCount) {
            super.onDraw(canvas)
            return
        }

        // Here the visible line end is used, which excludes trailing whitespace. With a single
        // target line the colour starts at 0, so the whole line is in moreTextColor.
        val startIndex =
            if (targetLineCount >= 2) layout.getLineVisibleEnd(targetLineCount - 2) + 1 else 0
        val endIndex = layout.getLineVisibleEnd(targetLineCount - 1)

        val spanned = buildSpannedText(startIndex, endIndex, text)
        val spannedLayout = createLayout(targetLineCount, spanned)

        // If the view is shorter than the spanned layout, it falls back to the default drawing
        // instead.
        if (spannedLayout.height > height) {
            AppLog.log(
                "text space measured. but canvas too small. reload layout. canvas height: $height" +
                    " / need height / ${spannedLayout.height}"
            )
            super.onDraw(canvas)
            return
        }

        // A StaticLayout draws from the origin, so the canvas is shifted by the padding and
        // restored afterwards.
        canvas.apply {
            save()

            translate(
                compoundPaddingStart.toFloat(),
                compoundPaddingTop.toFloat()
            )
            spannedLayout.draw(canvas)

            restore()
        }
    }
}
