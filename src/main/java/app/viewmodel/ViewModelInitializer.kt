/*
 * Pairs a class with a function that builds its instance from creation extras.
 */
package app.viewmodel

import androidx.lifecycle.h0_2

class ViewModelInitializer<T : h0_2>(
    val viewModelClass: Class<T>,
    val initializer: CreationExtras.() -> T
)
