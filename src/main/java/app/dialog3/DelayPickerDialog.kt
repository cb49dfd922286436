/*
 * A dialog fragment that steps the audio or subtitle delay up and down. onCreateView inflates the
 * layout, looks up each required child, builds the binding, and shows either a single title or one
 * button per delay type. The minus and plus buttons get key and click listeners that call
 * changeOffset. changeOffset edits the item whose type matches selectedType, displays the new
 * value and reports it through onOffsetChanged. repeatJob and clickCount stay public so those
 * listeners and the repeat task can share them.
 */
package app.dialog3

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.views.ViewFinder
import binding.ConnectLayoutBinding
import kotlinx.coroutines.AppUtils
import kotlinx.coroutines.Job
import tv.solvinia.mol3.real3.R

class DelayPickerDialog(
    val items: List<DelayData>,
    private val onOffsetChanged: (DelayType, Long) -> Unit,
    private val onDismiss: () -> Unit,
) : BaseBlurDialogFragment() {

    companion object {
        /**
         * Index of the item whose delay is shown when the view is first created.
         */
        private const val defaultIndex = 0
    }

    var repeatJob: Job? = null
    private lateinit var binding: ConnectLayoutBinding
    /**
     * Reads items[0] at construction, so an empty list throws IndexOutOfBoundsException.
     */
    var selectedType = items[0].delayType
    /**
     * Steps taken so far; DelayRepeatTask waits 200 ms between steps while this is below 5, and
     * 100 ms from then on.
     */
    var clickCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set before super.onCreateDialog so that the base class sees it while building the
        // dialog.
        noBlur = true
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_delay_picker, container, false)

        // Each lookup casts to the expected widget type, so a view of the wrong type throws
        // ClassCastException, and a missing view throws through missingView with the resource
        // name.
        val title = ViewFinder.findChildById(R.id.dialog_delay_title, view) as AppCompatTextView?
            ?: throw missingView(view, R.id.dialog_delay_title)
        val audioButton = ViewFinder.findChildById(R.id.dialog_offset_audio_button, view) as AppCompatButton?
            ?: throw missingView(view, R.id.dialog_offset_audio_button)
        val minusButton = ViewFinder.findChildById(R.id.dialog_offset_minus, view) as ImageButton?
            ?: throw missingView(view, R.id.dialog_offset_minus)
        val plusButton = ViewFinder.findChildById(R.id.dialog_offset_plus, view) as ImageButton?
            ?: throw missingView(view, R.id.dialog_offset_plus)
        val subtitleButton = ViewFinder.findChildById(R.id.dialog_offset_subtitle_button, view) as AppCompatButton?
            ?: throw missingView(view, R.id.dialog_offset_subtitle_button)
        val offsetValue = ViewFinder.findChildById(R.id.dialog_offset_value, view) as AppCompatTextView?
            ?: throw missingView(view, R.id.dialog_offset_value)
        val divider = ViewFinder.findChildById(R.id.divider, view)
            ?: throw missingView(view, R.id.divider)
        val linearLayoutCompat = ViewFinder.findChildById(R.id.linearLayoutCompat, view) as LinearLayoutCompat?
            ?: throw missingView(view, R.id.linearLayoutCompat)
        val topLayout = ViewFinder.findChildById(R.id.top_layout, view) as ConstraintLayout?
            ?: throw missingView(view, R.id.top_layout)

        binding = ConnectLayoutBinding(
            view as ConstraintLayout, title, audioButton, minusButton, plusButton,
            subtitleButton, offsetValue, divider, linearLayoutCompat, topLayout,
        )
        // With one item only the title names the type, and the type buttons are not set up here.
        // With several items, each item's type shows its own button instead.
        if (items.size == 1) {
            title.run {
                text = getString(selectedType.stringRes)
                visibility = View.VISIBLE
                isSelected = true
            }
        } else {
            items.forEach { data ->
                when (data.delayType) {
                    DelayType.Subtitle -> binding.dialogOffsetSubtitleButton.setupButton(data)

                    DelayType.AUDIO -> binding.dialogOffsetAudioButton.setupButton(data)
                }
            }
        }

        binding.dialogOffsetMinus.apply {
            setOnKeyListener(ButtonKeyListener(this@DelayPickerDialog, binding, increment = false))
            setOnClickListener(ToggleClickListener(this@DelayPickerDialog, increment = false))
        }

        binding.dialogOffsetPlus.apply {
            setOnKeyListener(ButtonKeyListener(this@DelayPickerDialog, binding, increment = true))
            setOnClickListener(ToggleClickListener(this@DelayPickerDialog, increment = true))
        }

        // Always shows the first item's delay, whatever selectedType is later.
        binding.dialogOffsetValue.text = AppUtils.formatSeconds(items[defaultIndex].delay)
        return binding.root
    }

    // Error for a required child view that the layout lacks.
    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The caller's callback runs after the base class has handled the dismissal.
        onDismiss.invoke()
    }

    private fun AppCompatButton.setupButton(data: DelayData) {
        this.visibility = View.VISIBLE
        this.text = getString(data.delayType.stringRes)
        this.setOnKeyListener(ArrowDownKeyListener(binding))
        // Every type button gets the same down-arrow key listener, plus a focus listener bound to
        // its own item.
        this.onFocusChangeListener = MultiFocusListener(this, this@DelayPickerDialog, data, binding, 0)
    }

    fun changeOffset(increase: Boolean) {
        // Only the first item of the selected type is changed. If no item matches, nothing is
        // shown or reported.
        items.find { item -> item.delayType == selectedType }?.apply {
            if (increase) {
                // Each step is 50 * 1000 = 50000 and there is no bound. For example, 0 decreased
                // twice gives -100000.
                delay += 50 * 1000
            } else {
                delay -= 50 * 1000
            }

            binding.dialogOffsetValue.text = AppUtils.formatSeconds(delay)

            onOffsetChanged.invoke(delayType, delay)
        }
    }
}
