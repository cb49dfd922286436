package auth.callbacks

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.f0_2
import app.auth.result.AuthResource
import app.dialog3.OnOptionSelectedListener
import app.dialog3.RecordInterruptDialog
import app.dialog3.TwoButtonDialog
import app.cynolio.ChannelEditFragment
import app.cynolio.FavoriteEditHelper
import auth.credential.CredentialSignInViewModel
import auth.credentials.CredentialsHelper
import auth.email.EmailLinkSender
import auth.email.EmailLinkViewModel
import auth.email.EmailPasswordViewModel
import auth.email.EmailResponseViewModel
import auth.emailcheck.EmailCheckViewModel
import auth.idp.IdpSignInViewModel
import auth.kickoff.KickoffListener
import auth.kickoff.KickoffViewModel
import auth.kickoff.OAuthSignInViewModel
import auth.kickoff.ProfileMergeStep
import auth.ui.HelperActivity
import auth.util.EmailLinkStore
import auth.util.FailureLogger
import auth.util.ProviderLookup
import com.firebase.ui.auth.FirebaseUiException
import com.firebase.ui.auth.FirebaseUiUserCollisionException
import com.firebase.ui.auth.IdpResponse
import com.firebase.ui.auth.KickoffActivity
import com.firebase.ui.auth.data.model.IntentRequiredException
import com.firebase.ui.auth.data.model.User
import com.firebase.ui.auth.data.model.UserCancellationException
import com.firebase.ui.auth.ui.email.EmailLinkCatcherActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import header.Connection
import app.live3.LiveManager
import mapping.Mapper
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.cynolio.channels.ChannelEditLayout
import app.cynolio.channels.ChannelItem
import tv.solvinia.mol3.cynolio.channels.CheckableChannelAdapter
import tv.solvinia.mol3.cynolio.channels.CheckBoxChannelItemView
import tv.solvinia.mol3.cynolio.dialog.SearchDialog
import tv.solvinia.mol3.real3.R
import java.util.ArrayList
import java.util.Date

/**
 * One class serves many callback interfaces. kind picks the branch and decides how target and
 * argument are cast. A kind not listed for an interface falls to its else branch, so a mismatched
 * kind ends in a ClassCastException.
 */
public class EventDispatcher(val kind: Int, val target: Any?, val argument: Any?) : Mapper<Any?, Any?>, OnSuccessListener<Any?>, OnFailureListener, OnCompleteListener<Any?>, Continuation<Any?, Any?>, SynchronizationGuard.CriticalSection<Any?>, ListenerSet.Event<Any?>, ListenerSet.IterationFinishedEvent<Any?>, OnOptionSelectedListener, CheckableChannelAdapter.OnItemCheckedListener, SearchDialog.PendingTarget {
   public override fun onItemChecked(view: BaseGridItemView, checked: Boolean) {
      val fragment = target as ChannelEditFragment
      val channelEditLayout = argument as ChannelEditLayout
      val itemView = view as CheckBoxChannelItemView
      val item = itemView.getItem() as ChannelItem
      val helper = fragment.helper
      if (checked) {
         val result: Int = helper.addChannelItem(item)
         // addChannelItem result: -2 and -1 undo the check, 0 adds the item to the grid. Any other
         // value leaves the check and the grid as they are.
         if (result != -2) {
            if (result != -1) {
               if (result == 0) {
                  val grid = channelEditLayout.favEditGrid
                  grid.adapter.addItem(item)
                  val adapter = grid.adapter
                  // The item is appended, so the inserted position is the last index, itemCount -
                  // 1.
                  adapter.notifyItemInserted(adapter.itemCount - 1)
                  val container = grid.gridContainer
                  // The first item added to an empty grid swaps the empty view for the grid
                  // container.
                  if (!container.isShown) {
                     container.visibility = View.VISIBLE
                     grid.emptyView.visibility = View.GONE
                  }
                  channelEditLayout.setChannelChecked(item, true)
               }
            } else {
               itemView.setChecked(false)
               val context = fragment.requireContext()
               // only one "list is full" toast is shown at a time
               FavoriteEditHelper.toast?.cancel()
               val toast = Toast.makeText(
                  context,
                  context.getString(R.string.msg_add_channel_failed_max_size, "500"),
                  Toast.LENGTH_SHORT
               )
               toast.show()
               FavoriteEditHelper.toast = toast
            }
         } else {
            itemView.setChecked(false)
         }
      } else {
         helper.removeChannelItem(item)
         val grid = channelEditLayout.favEditGrid
         // The index must be read before removeItemAt, so that notifyItemRemoved reports the
         // position the item had.
         val index = grid.adapter.items.indexOf(item)
         grid.adapter.removeItemAt(index)
         grid.adapter.notifyItemRemoved(index)
         // Removing the last item hides the grid and shows the empty view again.
         if (grid.adapter.items.isEmpty()) {
            grid.gridContainer.visibility = View.GONE
            grid.emptyView.visibility = View.VISIBLE
         }
         channelEditLayout.setChannelChecked(item, false)
      }
   }

   public override fun apply(input: Any?): Any? {
      val session = target as ConnectionWrapper.Session
      val connection = input as Connection
      connection.execute(null)
      // always ends in a NullPointerException
      throw NullPointerException()
   }

   public override fun onSelected(which: Int) {
      when (kind) {
         26 -> {
            val dialog = target as RecordInterruptDialog
            val action = argument as Runnable
            dialog.dismiss()
            // The dialog is dismissed for every choice; only option 0 runs the action.
            if (which == 0) {
               action.run()
            }
         }

         else -> {
            val dialog = target as TwoButtonDialog
            val fragment = argument as ChannelEditFragment
            dialog.detachBlur()
            // Option 0 saves the edited channels into the group. For every choice the dialog is
            // then dismissed and R() is called on the parent fragment manager.
            if (which == 0) {
               LiveManager.InstanceHolder.instance.replaceFavChannels(fragment.group, fragment.helper.getChannels())
            }

            dialog.dismiss()
            fragment.parentFragmentManager.R()
         }
      }
   }

   public override fun execute(): Any? {
      return when (kind) {
         // Kind 14 passes an Iterable; every other kind passes a Map.
         14 -> Uploader.g(target as Uploader, argument as Iterable<*>)
         else -> Uploader.c(target as Uploader, argument as Map<*, *>)
      }
   }

   public override fun invoke(listener: Any?) {
      // Kind 18 is not listed, so it and any other unlisted kind take the Player.Commands branch.
      when (kind) {
         16 -> AnalyticsCollector.b(target as AnalyticsListener.EventTime, argument as PlaybackException, listener as AnalyticsListener)
         17 -> AnalyticsCollector.n0(target as AnalyticsListener.EventTime, argument as VideoSize, listener as AnalyticsListener)
         19 -> AnalyticsCollector.a(target as AnalyticsListener.EventTime, argument as Metadata, listener as AnalyticsListener)
         20 -> AnalyticsCollector.Z(target as AnalyticsListener.EventTime, argument as List<*>, listener as AnalyticsListener)
         21 -> AnalyticsCollector.k(target as AnalyticsListener.EventTime, argument as PlaybackParameters, listener as AnalyticsListener)
         22 -> AnalyticsCollector.m0(target as AnalyticsListener.EventTime, argument as AudioAttributes, listener as AnalyticsListener)
         else -> AnalyticsCollector.c0(target as AnalyticsListener.EventTime, argument as Player.Commands, listener as AnalyticsListener)
      }
   }

   public override fun onComplete(task: Task<Any?>) {
      when (kind) {
         5 -> {
            val viewModel = target as EmailCheckViewModel
            val email = argument as String?
            if (task.isSuccessful) {
               // The cast allows a null provider id; it is passed to User as it is.
               val providerId = task.result as String?
               viewModel.postResult(AuthResource.success(User(providerId, email, null, null, null)))
            } else {
               viewModel.postResult(AuthResource.error(task.exception))
            }
         }

         7 -> {
            val viewModel = target as EmailLinkViewModel
            val anonymousUserId = argument as String?
            if (task.isSuccessful) {
               // A successful task still posts an error. It uses code 10 when an anonymous user id
               // is present and 9 otherwise; a failed task posts 7.
               if (!TextUtils.isEmpty(anonymousUserId)) {
                  viewModel.postResult(AuthResource.error(FirebaseUiException(10)))
               } else {
                  viewModel.postResult(AuthResource.error(FirebaseUiException(9)))
               }
            } else {
               viewModel.postResult(AuthResource.error(FirebaseUiException(7)))
            }
         }

         else -> {
            val sender = target as EmailLinkSender
            val email = argument as String?
            sender.postResult(if (task.isSuccessful) AuthResource.success(email) else AuthResource.error(task.exception))
         }
      }
   }

   public override fun onFailure(e: Exception) {
      when (kind) {
         2 -> {
            val viewModel = target as OAuthSignInViewModel
            val provider = argument as OAuthProvider
            if (e is FirebaseAuthException) {
               // 37 is kept when f0_2.j rejects the error code with IllegalArgumentException.
               var errorIndex = 37
               try {
                  errorIndex = f0_2.j(e.errorCode)
               } catch (ignored: IllegalArgumentException) {
               }

               // The collision check comes first, so it wins over the mapped index. The provider
               // id, email and updated credential are carried in the new exception.
               if (e is FirebaseAuthUserCollisionException) {
                  viewModel.postResult(AuthResource.error(
                     FirebaseUiUserCollisionException(provider.providerId, e.email, e.updatedCredential)
                  ))
               } else if (errorIndex == 36) {
                  viewModel.postResult(AuthResource.error(UserCancellationException()))
               } else {
                  viewModel.postResult(AuthResource.error(e))
               }
            } else {
               viewModel.postResult(AuthResource.error(e))
            }
         }

         else -> {
            val viewModel = target as KickoffViewModel
            val credential = argument as Credential
            // A stored credential that no longer signs in is deleted. Every failure still ends in
            // choosing a sign-in method.
            if (e is FirebaseAuthInvalidUserException || e is FirebaseAuthInvalidCredentialsException) {
               CredentialsHelper.getClient(viewModel.appContext).delete(credential)
            }

            viewModel.chooseSignInMethod()
         }
      }
   }

   public override fun onSuccess(value: Any?) {
      when (kind) {
         1 -> {
            val activity = target as KickoffActivity
            val bundle = argument as Bundle?
            if (bundle == null) {
               val viewModel = activity.f
               val empty = TextUtils.isEmpty(viewModel.arguments.h)
               val app = viewModel.appContext
               // A non-empty arguments.h routes to EmailLinkCatcherActivity before any pending
               // result or credential lookup is tried.
               if (!empty) {
                  val intent = HelperActivity.createIntent(app, EmailLinkCatcherActivity::class.java, viewModel.arguments)
                  viewModel.postResult(AuthResource.error(IntentRequiredException(106, intent)))
               } else {
                  val pendingAuthResult = viewModel.auth.pendingAuthResult
                  // A pending auth result is finished before any credential request.
                  if (pendingAuthResult != null) {
                     pendingAuthResult
                        .addOnSuccessListener(KickoffListener(viewModel))
                        .addOnFailureListener(KickoffListener(viewModel))
                  } else {
                     val config = ProviderLookup.findConfig("password", viewModel.arguments.b)
                     val passwordSupported: Boolean
                     if (config != null) {
                        passwordSupported = true
                     } else {
                        passwordSupported = false
                     }

                     val accountTypes = ArrayList<String>()
                     for (idpConfig in viewModel.arguments.b) {
                        val providerId = idpConfig.a
                        // Only google.com providers add an account type to the credential request.
                        if (providerId == "google.com") {
                           accountTypes.add(ProviderLookup.accountTypeFor(providerId))
                        }
                     }

                     val hasCredentialTypes = passwordSupported || accountTypes.size > 0
                     // Credentials are requested only when arguments.j is set and there is at
                     // least one type to ask for. Loading is posted first.
                     if (viewModel.arguments.j && hasCredentialTypes) {
                        viewModel.postResult(AuthResource.loading())
                        CredentialsHelper.getClient(app)
                           .request(CredentialRequest.Builder().setPasswordLoginSupported(passwordSupported)
                              .setAccountTypes(*accountTypes.toTypedArray()).build())
                           .addOnCompleteListener(KickoffListener(viewModel))
                     } else {
                        viewModel.chooseSignInMethod()
                     }
                  }
               }
            }
         }

         3 -> (target as KickoffViewModel).handleSuccess(argument as IdpResponse, value as AuthResult)
         6 -> {
            val viewModel = target as EmailLinkViewModel
            val store = argument as EmailLinkStore
            val result = value as AuthResult
            val app = viewModel.appContext
            // The stored email-link data is cleared before the user is read. result.user must be
            // non-null, or this throws.
            store.clear(app)
            val user = result.user!!
            val email = user.email
            val displayName = user.displayName
            val photoUrl = user.photoUrl
            val signedInUser = User("emailLink", email, null, displayName, photoUrl)
            viewModel.handleSuccess(IdpResponse.Builder(signedInUser).build(), result)
         }

         8 -> (target as EmailResponseViewModel).handleSuccess(argument as IdpResponse, value as AuthResult)
         11 -> (target as EmailPasswordViewModel).handleSuccess(argument as IdpResponse, value as AuthResult)
         12 -> {
            val viewModel = target as CredentialSignInViewModel
            val credential = argument as AuthCredential
            viewModel.handleCredential(credential)
         }

         else -> (target as IdpSignInViewModel).handleSuccess(argument as IdpResponse, value as AuthResult)
      }
   }

   public override fun then(task: Task<Any?>): Any? {
      return when (kind) {
         10 -> {
            val credential = target as AuthCredential?
            val response = argument as IdpResponse
            // getResult rethrows the task's exception, so a failed sign-in fails this
            // continuation.
            val result = task.getResult(Exception::class.java) as AuthResult
            // With no credential the sign-in result passes through unchanged. Otherwise the user
            // is linked to the credential and the merge step runs, with failures logged.
            if (credential == null) {
               Tasks.forResult(result)
            } else {
               result.user!!
                  .linkWithCredential(credential)
                  .continueWithTask(ProfileMergeStep(response))
                  .addOnFailureListener(FailureLogger("WBPasswordHandler", "linkWithCredential+merge failed."))
            }
         }

         // Kind 24 passes a Date; every other kind passes a Map.
         24 -> ConfigFetchHandler.d(target as ConfigFetchHandler, argument as Date, task)
         else -> ConfigFetchHandler.e(target as ConfigFetchHandler, argument as Map<*, *>, task)
      }
   }

   public override operator fun invoke(listener: Any?, flags: FlagSet) {
      AnalyticsCollector.i(this.target as AnalyticsCollector, this.argument as Player, listener as AnalyticsListener, flags)
   }
}
