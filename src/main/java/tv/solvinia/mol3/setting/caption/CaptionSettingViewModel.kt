/*
 * Holds the caption settings screen state. User actions go into one shared action stream, and each
 * setting has its own chain that takes its action type from that stream, starts with the stored
 * value, drops repeats and saves each value that passes. The font size and caption style chains
 * save through Preferences here. The eight custom-style chains use separate emitter and saver
 * objects and are merged by CombineFlow8. uiState combines font size, style and the custom setting
 * into one CaptionState kept in viewModelScope. The public setters and resetPreferences only
 * dispatch actions, and state changes arrive later through the chains.
 */
package tv.solvinia.mol3.setting.caption

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import caption.ColorOption
import caption.CaptionStyle
import caption.EdgeStyle
import caption.FontFamily
import caption.Opacity
import caption.TextSize
import flows.BackgroundColorFilterFlow
import flows.BackgroundOpacityFilterFlow
import caption.flow.CaptionBackgroundColorFlow
import caption.flow.CaptionBackgroundColorSaver
import caption.flow.CaptionBackgroundOpacityFlow
import caption.flow.CaptionBackgroundOpacitySaver
import caption.flow.CaptionEdgeColorFlow
import caption.flow.CaptionEdgeColorSaver
import caption.flow.CaptionEdgeTypeFlow
import caption.flow.CombineCaptionSettings
import flows.EdgeColorFilterFlow
import flows.EdgeTypeFilterFlow
import caption.flow.EdgeTypeSaver
import caption.flow.FontFamilyEmitter
import flows.FontFamilyFilterFlow
import caption.flow.FontFamilySaver
import caption.flow.ShowBackgroundEmitter
import flows.ShowBackgroundFilterFlow
import caption.flow.ShowBackgroundSaver
import caption.flow.TextColorEmitter
import flows.TextColorFilterFlow
import caption.flow.TextColorSaver
import caption.flow.TextOpacityEmitter
import flows.TextOpacityFilterFlow
import caption.flow.TextOpacitySaver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.prefs.Preferences
import app.prefs2.PrefBackup.Settings2 as PlayerSettings
import app.util4.CombineFlow8

class CaptionSettingViewModel : ViewModel() {

    /**
     * Has no replay and is collected only by the chains while uiState's upstream is active, so an
     * action emitted when no chain is collecting is lost rather than queued.
     */
    private val actions = MutableSharedFlow<CaptionAction>()

    /**
     * Values for the eight custom-style settings; uiState casts the merged custom value to this
     * type, so customSettingFlow must produce it.
     */
    data class CustomSetting(
        val fontFamily: FontFamily = CaptionStyle.CustomStyle.kind,
        val foregroundColor: ColorOption = CaptionStyle.CustomStyle.textColor,
        val foregroundOpacity: Opacity = CaptionStyle.CustomStyle.edgeType,
        val edgeType: EdgeStyle = CaptionStyle.CustomStyle.effect,
        val edgeColor: ColorOption = CaptionStyle.CustomStyle.windowColor,
        val showBackground: Boolean = false,
        val backgroundColor: ColorOption = CaptionStyle.CustomStyle.backgroundColor,
        val backgroundOpacity: Opacity = CaptionStyle.CustomStyle.fontSetting
    )

    /**
     * Everything the screen renders; the all-default instance is the stateIn initial value, shown
     * until every combined source has emitted once.
     */
    data class CaptionState(
        val fontSize: TextSize = TextSize.SizeFinder.getDefault(),
        val captionStyle: CaptionStyle = CaptionStyle.CaptionStyleRegistry.getDefault(),
        val customSetting: CustomSetting = CustomSetting()
    )

    // Emits the stored value first, then saves each new selection.
    private val fontSizeChain = FontSizeFilterFlow(actions).distinctUntilChanged().onStart {
        emit(CaptionAction.SetCaptionFontSize(PlayerSettings.getCaptionTextSize()))
    }.onEach {
        // onEach comes after onStart, so the stored size emitted at start is written back as well.
        // distinctUntilChanged comes before onStart, so a first user pick equal to the stored size
        // still passes and is saved again.
        Preferences.setIntPref(it.fontSize.id, "pref_settings_player_caption_text_size")
    }

    /**
     * Same order as the font size chain: it starts from the stored style, skips consecutive equal
     * SetCaptionStyle actions by data class equality, and saves the styleCode of each one that
     * passes.
     */
    private val captionStyleChain = CaptionStyleFilterFlow(actions).distinctUntilChanged().onStart {
        emit(CaptionAction.SetCaptionStyle(PlayerSettings.getCaptionStyle()))
    }.onEach {
        Preferences.setIntPref(it.captionStyle.styleCode, "pref_settings_player_caption_style")
    }

    /**
     * Each of the eight chains below has the same order as fontSizeChain: a source flow over
     * actions, repeat removal, a start value from the object given to onStart, and a save step
     * from the object given to onEach.
     */
    private val fontFamilyChain = FontFamilyFilterFlow(actions)
        .distinctUntilChanged()
        .onStart(FontFamilyEmitter())
        .onEach(FontFamilySaver())

    private val textColorChain = TextColorFilterFlow(actions)
        .distinctUntilChanged()
        .onStart(TextColorEmitter())
        .onEach(TextColorSaver())

    private val textOpacityChain = TextOpacityFilterFlow(actions)
        .distinctUntilChanged()
        .onStart(TextOpacityEmitter())
        .onEach(TextOpacitySaver())

    private val edgeTypeChain = EdgeTypeFilterFlow(actions)
        .distinctUntilChanged()
        .onStart(CaptionEdgeTypeFlow())
        .onEach(EdgeTypeSaver())

    private val edgeColorChain = EdgeColorFilterFlow(actions)
        .distinctUntilChanged()
        .onStart(CaptionEdgeColorFlow())
        .onEach(CaptionEdgeColorSaver())

    private val showBackgroundChain = ShowBackgroundFilterFlow(actions)
        .distinctUntilChanged()
        .onStart(ShowBackgroundEmitter())
        .onEach(ShowBackgroundSaver())

    private val backgroundColorChain = BackgroundColorFilterFlow(actions)
        .distinctUntilChanged()
        .onStart(CaptionBackgroundColorFlow())
        .onEach(CaptionBackgroundColorSaver())

    private val backgroundOpacityChain = BackgroundOpacityFilterFlow(actions)
        .distinctUntilChanged()
        .onStart(CaptionBackgroundOpacityFlow())
        .onEach(CaptionBackgroundOpacitySaver())

    /**
     * Merges the eight custom-style chains with CombineCaptionSettings; uiState casts whatever
     * this emits to CustomSetting.
     */
    private val customSettingFlow = CombineFlow8(
        arrayOf(
            fontFamilyChain,
            textColorChain,
            textOpacityChain,
            edgeTypeChain,
            edgeColorChain,
            showBackgroundChain,
            backgroundColorChain,
            backgroundOpacityChain
        ),
        CombineCaptionSettings()
    )

    /**
     * combine emits only after all three sources have emitted once. The onStart steps make this
     * happen right away for the two chains declared here, so the screen leaves the default
     * CaptionState as soon as stored values are read. WhileSubscribed(5000) keeps the chains
     * running for five seconds after the last collector leaves. After that they stop, and a later
     * collector restarts them, which reads the stored values again through onStart.
     */
    val uiState: StateFlow<CaptionState> = combine(
        fontSizeChain,
        captionStyleChain,
        customSettingFlow
    ) { fontSize, captionStyle, customSetting ->
        CaptionState(
            fontSize.fontSize,
            captionStyle.captionStyle,
            customSetting as CustomSetting
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        CaptionState()
    )

    /**
     * Launches one coroutine per action so callers need not suspend; callers get no signal of
     * when, or whether, a chain handled the action.
     */
    val actionDispatcher: (CaptionAction) -> Unit = { action ->
        viewModelScope.launch { actions.emit(action) }
    }

    fun setCaptionStyle(captionStyle: CaptionStyle) {
        actionDispatcher(CaptionAction.SetCaptionStyle(captionStyle))
    }

    fun setTextSize(textSize: TextSize) {
        actionDispatcher(CaptionAction.SetCaptionFontSize(textSize))
    }

    /**
     * Sends every caption setting back to the value read when nothing is stored, so each chain
     * shows and saves it like a user selection.
     */
    fun resetPreferences() {
        // Each dispatch goes through the same chain as a user pick, so the chain's save step
        // stores it. A value equal to the last action that chain passed is dropped by
        // distinctUntilChanged and is not saved again.
        actionDispatcher(CaptionAction.SetCaptionFontSize(TextSize.SizeFinder.getDefault()))
        actionDispatcher(CaptionAction.SetCaptionStyle(CaptionStyle.CaptionStyleRegistry.getDefault()))
        actionDispatcher(CaptionAction.SetCaptionFontFamily(FontFamily.DefaultFont))
        actionDispatcher(CaptionAction.SetCaptionTextColor(ColorOption.White))
        actionDispatcher(CaptionAction.SetCaptionTextOpacity(Opacity.Opaque))
        actionDispatcher(CaptionAction.SetCaptionEdgeType(EdgeStyle.EdgeFinder.getDefault()))
        actionDispatcher(CaptionAction.SetCaptionEdgeColor(ColorOption.White))
        actionDispatcher(CaptionAction.SetCaptionShowBackground(true))
        actionDispatcher(CaptionAction.SetCaptionBackgroundColor(ColorOption.Black))
        actionDispatcher(CaptionAction.SetCaptionBackgroundOpacity(Opacity.Opacity70))
    }

    /**
     * Data classes, so equal selections compare equal and distinctUntilChanged can drop repeats.
     */
    sealed class CaptionAction {

        data class SetCaptionFontSize(val fontSize: TextSize) : CaptionAction()

        data class SetCaptionStyle(val captionStyle: CaptionStyle) : CaptionAction()

        data class SetCaptionFontFamily(val fontFamily: FontFamily) : CaptionAction()

        data class SetCaptionTextColor(val color: ColorOption) : CaptionAction()

        data class SetCaptionTextOpacity(val opacity: Opacity) : CaptionAction()

        data class SetCaptionEdgeType(val edgeType: EdgeStyle) : CaptionAction()

        data class SetCaptionEdgeColor(val color: ColorOption) : CaptionAction()

        data class SetCaptionShowBackground(val shown: Boolean) : CaptionAction()

        data class SetCaptionBackgroundColor(val color: ColorOption) : CaptionAction()

        data class SetCaptionBackgroundOpacity(val opacity: Opacity) : CaptionAction()
    }

    /**
     * Hand-written filter: each collect subscribes to upstream anew and forwards only
     * SetCaptionStyle values, discarding every other action without buffering it.
     */
    private class CaptionStyleFilterFlow(
        private val upstream: Flow<CaptionAction>
    ) : Flow<CaptionAction.SetCaptionStyle> {

        override suspend fun collect(collector: FlowCollector<CaptionAction.SetCaptionStyle>) {
            upstream.collect(Collector(collector))
        }

        private class Collector(
            private val collector: FlowCollector<CaptionAction.SetCaptionStyle>
        ) : FlowCollector<CaptionAction> {

            override suspend fun emit(value: CaptionAction) {
                // Other action types return at once, so they never reach or suspend the downstream
                // chain.
                if (value is CaptionAction.SetCaptionStyle) {
                    collector.emit(value)
                }
            }
        }
    }

    /**
     * Same filter as CaptionStyleFilterFlow, passing only SetCaptionFontSize actions to
     * fontSizeChain.
     */
    private class FontSizeFilterFlow(
        private val upstream: Flow<CaptionAction>
    ) : Flow<CaptionAction.SetCaptionFontSize> {

        override suspend fun collect(collector: FlowCollector<CaptionAction.SetCaptionFontSize>) {
            upstream.collect(Collector(collector))
        }

        private class Collector(
            private val collector: FlowCollector<CaptionAction.SetCaptionFontSize>
        ) : FlowCollector<CaptionAction> {

            override suspend fun emit(value: CaptionAction) {
                if (value is CaptionAction.SetCaptionFontSize) {
                    collector.emit(value)
                }
            }
        }
    }
}
