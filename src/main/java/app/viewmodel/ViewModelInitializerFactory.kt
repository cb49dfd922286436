/*
 * Matches initializers by exact class equality, so subclasses never match. Every matching
 * initializer is invoked in order, and only the last result is kept. With no match, an
 * IllegalArgumentException names the requested class.
 */
package app.viewmodel

import androidx.lifecycle.h0_2
import androidx.lifecycle.k0_2

class ViewModelInitializerFactory(vararg val initializers: ViewModelInitializer<*>) : k0_2.b_2 {

    // The last initializer registered for the requested class wins.
    override fun b(modelClass: Class<*>, extras: MutableCreationExtras): h0_2 {
        return initializers.fold(null as h0_2?) { viewModel, initializer ->
            if (initializer.viewModelClass == modelClass) {
                initializer.initializer(extras) as? h0_2
            } else {
                viewModel
            }
        } ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }

}
