package app.di

import androidx.lifecycle.ViewModel
import com.google.common.collect.ImmutableMap
import javax.inject.Provider
import provider.ValueProvider

/**
 * The view-model component's entry point: Hilt's ViewModel factory looks up the class name in
 * this map and builds the ViewModel with the provider found.
 */
abstract class ViewModelMapComponent : ViewEntryPoints() {
    abstract fun viewModelProviders(): ImmutableMap<String, @JvmSuppressWildcards ValueProvider<ViewModel>>

    override fun getHiltViewModelMap(): Map<String, Provider<ViewModel>> =
        viewModelProviders().mapValues { (_, provider) -> Provider { provider.get() } }
}
