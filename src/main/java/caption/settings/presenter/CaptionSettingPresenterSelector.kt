/*
 * Maps each caption-setting item type to the presenter that draws it, so a Leanback adapter can
 * mix general, notification, radio-button, dialog and switch rows in one list.
 */
package caption.settings.presenter

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import settings2.CaptionSettingItems.CaptionSettingItem.DialogItem
import settings2.CaptionSettingItems.CaptionSettingItem.GeneralItem
import settings2.CaptionSettingItems.CaptionSettingItem.NotificationItem
import settings2.CaptionSettingItems.CaptionSettingItem.RadioButtonItem
import settings2.CaptionSettingItems.CaptionSettingItem.SwitchItem

class CaptionSettingPresenterSelector : PresenterSelector() {
    /**
     * Each presenter is created on first use and then reused for every item of its type.
     */
    val generalPresenter by lazy { CaptionSettingGeneralPresenter() }
    val notificationPresenter by lazy { CaptionSettingNotificationPresenter() }
    val radioButtonPresenter by lazy { CaptionSettingRadioButtonPresenter() }
    val dialogPresenter by lazy { CaptionSettingDialogPresenter() }
    val switchPresenter by lazy { CaptionSettingSwitchPresenter() }

    /**
     * Null or any other item type throws IllegalArgumentException, so each new item type needs a
     * branch here.
     */
    override fun getPresenter(item: Any?): Presenter = when (item) {
        is GeneralItem -> generalPresenter
        is NotificationItem -> notificationPresenter
        is RadioButtonItem -> radioButtonPresenter
        is DialogItem -> dialogPresenter
        is SwitchItem -> switchPresenter
        else -> throw IllegalArgumentException("Unknown item: $item")
    }

    /**
     * Reading all five properties here creates every presenter that has not been created yet.
     */
    override fun getPresenters(): Array<Presenter> {
        return arrayOf(
            generalPresenter,
            notificationPresenter,
            radioButtonPresenter,
            dialogPresenter,
            switchPresenter
        )
    }
}
