/*
 * Builds a three-row settings screen for the online subtitle account: a sign-in or sign-out row, a
 * clear-cache row and a preferred-language row. Clicking a row opens a dialog through showDialog,
 * which first dismisses the dialog it stored last time. Sign-in submits go from
 * SignInDialogListener to viewModel. While the view exists, the fragment collects the view model's
 * state: it swaps the first row on success, shows a toast on success or failure, then closes
 * loadingDialog. onStart initializes the view model's subtitle and onStop releases its subtitle
 * coroutine.
 */
package settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.dialog.LoadingDialogFragment
import app.dialog.SignInDialogFragment
import app.dialog.TaggedDialogFragment
import app.dialog2.SelectLanguageDialogFragment
import app.dialog3.CommonDialogFragment
import app.dialog3.TwoButtonDialog
import app.prefs2.PrefBackup
import app.util.launchWithLifecycle
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dravabex.core.Listener
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo
import tv.solvinia.mol3.vod.ui.dravabex.signin.SignInViewModel

@AndroidEntryPoint
class DravaBexOptionsFragment : BaseHiltFragment() {

    /**
     * SignInDialogListener calls signIn on this view model, and the result comes back to this
     * fragment through viewModel.state.
     */
    val viewModel: SignInViewModel by viewModels()

    /**
     * Holds the dialog last passed to showDialog, so the next showDialog call or a Succeed state
     * can dismiss it and set this to null.
     */
    private var dialogFragment: DialogFragment? = null
    /**
     * Kept so that showToast can cancel the previous toast before it shows the next one.
     */
    private var toast: Toast? = null
    /**
     * Internal so SignInDialogListener can create and show it when a sign-in starts; the state
     * collector dismisses it and sets it to null for every collected state.
     */
    internal var loadingDialog: LoadingDialogFragment? = null

    companion object {
        /**
         * Index of the account row in items; updateSignInItem depends on createItems adding that
         * row first.
         */
        const val DEFAULT_INDEX = 0

        /**
         * Row ids compared in onItemClick; ID_SIGN_IN and ID_SIGN_OUT also tell updateSignInItem
         * which kind of row sits at DEFAULT_INDEX.
         */
        private const val ID_SIGN_IN = 10000
        private const val ID_SIGN_OUT = 10001
        private const val ID_CLEAR_CACHE = 10003
        private const val ID_PREFERRED_LANGUAGE = 10004

        /**
         * Takes the fragment as a parameter so SignInDialogListener can call it. It cancels and
         * drops any toast still held, then builds a short toast from the string resource, shows it
         * and stores it.
         */
        fun showToast(
            subtitleOptionsFragment: DravaBexOptionsFragment,
            messageRes: Int
        ) {
            subtitleOptionsFragment.toast?.cancel()
            subtitleOptionsFragment.toast = null

            subtitleOptionsFragment.toast =
                    Toast.makeText(
                            subtitleOptionsFragment.context,
                            subtitleOptionsFragment.getString(messageRes),
                            Toast.LENGTH_SHORT
                        )
                        .also {
                            it.show()
                        }
        }
    }
    /**
     * Its onSelected has no body, so a selection reported through this listener changes nothing in
     * this fragment.
     */
    private val onLanguageSelectedListener =
        object : Listener {
            override fun onSelected(dirPath: String, fileName: String, language: String) {
            }
        }

    /**
     * Sets arguments in the constructor, so they exist before the fragment is attached;
     * putSerializable requires both the SourceInfo and the Listener object to be Serializable.
     */
    init {
        arguments = Bundle().apply {
            putSerializable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", SourceInfo(
                loginReason = 925
            ))
            putSerializable("tv.solvinia.intent.extra.EXTRA_LISTENER", onLanguageSelectedListener)
        }
    }

    override fun getButtonIcon(): Int {
        return R.drawable.selectable_ic_back
    }

    override fun getTitleResId(): Int {
        return R.string.online_subtitle
    }

    override fun onMenuPressed() {}

    /**
     * Row order matters, because updateSignInItem replaces the row at DEFAULT_INDEX. Example: a
     * stored user name with an empty password gives the sign-in row, since both values must be
     * non-empty to get the sign-out row.
     */
    override fun createItems(): ArrayList<SettingsItem> {
        return ArrayList<SettingsItem>().also {
            it.add(
                if (
                    PrefBackup.Settings2.getDravaBexUserName().isNotEmpty() &&
                        PrefBackup.Settings2.getDravaBexPassword().isNotEmpty()) {
                    getSignOutItem()
                } else {
                    getSignInItem()
                })

            // The clear-cache and language rows have an empty summary and no ValueProvider.
            it.add(
                SettingsItem(
                    ID_CLEAR_CACHE,
                    0,
                    getString(R.string.clear_subtitle_cache),
                    "",
                    R.drawable.selector_ic_delete
                )
            )

            it.add(
                SettingsItem(
                    ID_PREFERRED_LANGUAGE,
                    0,
                    getString(R.string.preferred_languages),
                    "",
                    R.drawable.selectable_ic_world
                )
            )
        }
    }

    /**
     * Each branch builds a dialog and passes it to showDialog, which dismisses any dialog still
     * open. Each ConfirmCallback gets this fragment and a different int: 0 for sign-out, 1 for
     * clearing the cache and 2 for the language dialog.
     */
    override fun onItemClick(item: SettingsItem) {
        when (item.itemId) {
            ID_SIGN_IN ->
                SignInDialogFragment()
                    .apply {
                        // Passes empty strings for both extras, so the stored credentials are not
                        // passed into the sign-in dialog.
                        arguments =
                            bundleOf(
                                "tv.solvinia.mol3.EXTRA_USERNAME" to "",
                                "tv.solvinia.mol3.EXTRA_PASSWORD" to ""
                            )

                        // The listener gets this fragment so that, on submit, it can reach
                        // viewModel, loadingDialog and showToast.
                        listener = SignInDialogListener(this@DravaBexOptionsFragment)
                    }
                    .also { showDialog(it, "SignInDialogFragment") }
            ID_SIGN_OUT -> {
                TwoButtonDialog(
                        R.drawable.ic_round_border_error,
                        1,
                        getString(R.string.warning),
                        getString(R.string.online_subtitle_ask_sign_out),
                        null,
                        getString(R.string.ok),
                        getString(R.string.cancel)
                    )
                    .apply { callback = ConfirmCallback(this@DravaBexOptionsFragment, 0) }
                    .also { showDialog(it, "TwoButtonDialog") }
            }
            ID_CLEAR_CACHE -> {
                // requireContext throws IllegalStateException if the fragment is not attached;
                // inside run, getString resolves to the Context's method.
                requireContext().run { TwoButtonDialog(
                        R.drawable.ic_round_border_error,
                        1,
                        getString(R.string.warning),
                        getString(R.string.online_subtitle_clear_cache),
                        null,
                        getString(R.string.ok),
                        getString(R.string.cancel)
                    )
                    .apply { callback = ConfirmCallback(this@DravaBexOptionsFragment, 1) }
                    .also { showDialog(it, "TwoButtonDialog") }

                }

            }
            ID_PREFERRED_LANGUAGE -> {
                SelectLanguageDialogFragment()
                    .apply {
                        arguments = bundleOf()
                        host = ConfirmCallback(this@DravaBexOptionsFragment, 2)
                        dismissListener = SettingsDismissListener()
                    }
                    .also { showDialog(it, "SelectLanguageDialogFragment") }
            }
        }
    }

    override fun popBackStack() {
        // Pops everything up to and including the entry named "DravaBexOptionsFragment".
        // That name must match the one used when this screen was added.
        requireActivity().supportFragmentManager.popBackStackImmediate(
            "DravaBexOptionsFragment",
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    fun getSignInItem(): SettingsItem {
        return SettingsItem(
            ID_SIGN_IN,
            0,
            getString(R.string.sign_in),
            getString(R.string.online_subtitle_sign_in_summary_v2),
            R.drawable.selectable_ic_signin
        )
    }

    /**
     * The summary is formatted with the stored user name, so a newly saved name appears only after
     * this item is rebuilt, as updateSignInItem does.
     */
    fun getSignOutItem(): SettingsItem {
        return SettingsItem(
            ID_SIGN_OUT,
            0,
            getString(R.string.sign_out),
            getString(
                R.string.settings_detail_online_subtitle_sign_out_v2,
                PrefBackup.Settings2.getDravaBexUserName()
            ),
            R.drawable.selectable_ic_signout
        )
    }

    /**
     * A TaggedDialogFragment is shown on parentFragmentManager under its own getDialogTag, and the
     * tag argument is not used. A CommonDialogFragment is shown with the passed tag. A
     * DialogFragment of any other type is not shown, but it is still stored in dialogFragment.
     */
    private fun showDialog(dialogFragment: DialogFragment, tag: String) {
        this.dialogFragment?.dismiss()
        this.dialogFragment = null

        when (dialogFragment) {
            is TaggedDialogFragment -> dialogFragment.show(parentFragmentManager, dialogFragment.getDialogTag())
            is CommonDialogFragment -> dialogFragment.showDialog(
                fragmentManager,
                tag,
                requireActivity()
            )
        }

        this.dialogFragment = dialogFragment
    }

    /**
     * Reads items[0] first, so items must not be empty. The row is swapped only when it is of the
     * opposite kind. Example: signIn=true with a sign-in row there puts in a sign-out row showing
     * the saved name. signIn=true with a sign-out row already there changes nothing.
     * notifyItemChanged runs in every case.
     */
    fun updateSignInItem(signIn: Boolean) {
        val signInItem = items[DEFAULT_INDEX]
        if (signIn) {
            if (signInItem.itemId == ID_SIGN_IN) {
                items.removeAt(DEFAULT_INDEX)
                items.add(DEFAULT_INDEX, getSignOutItem())
            }
        } else {
            if (signInItem.itemId == ID_SIGN_OUT) {
                items.removeAt(DEFAULT_INDEX)
                items.add(DEFAULT_INDEX, getSignInItem())
            }
        }
        mRecyclerAdapter.notifyItemChanged(DEFAULT_INDEX)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Collection is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // starts again when the view is recreated.
        return super.onCreateView(inflater, container, savedInstanceState).also {
            viewLifecycleOwner.launchWithLifecycle {
                viewModel.state.collectLatest {
                    // On Succeed the row is swapped and the open dialog closed; on Failure only a
                    // toast with the error code is shown, and the sign-in dialog stays open.
                    when (it) {
                        is SignInViewModel.State.Succeed -> {
                            updateSignInItem(true)
                            dialogFragment?.dismiss()
                            dialogFragment = null
                            Toast.makeText(
                                    context,
                                    getString(R.string.online_subtitle_sign_in_success, it.id),
                                    Toast.LENGTH_LONG
                                )
                                .show()
                        }
                        is SignInViewModel.State.Failure ->
                            Toast.makeText(
                                    context,
                                    getString(R.string.online_subtitle_sign_in_failed_long, it.errorCode.toString()),
                                    Toast.LENGTH_LONG
                                )
                                .show()
                        else -> {}
                    }
                    // Runs after every collected state, including those that fall to else, so the
                    // loading dialog closes whatever the outcome.
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with releaseSubtitleCoroutine in onStop, so setup and release happen on every
        // start/stop cycle.
        viewModel.subtitle.initialize()
    }

    override fun onStop() {
        super.onStop()
        viewModel.releaseSubtitleCoroutine()
    }
}
