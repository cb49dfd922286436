/*
 * Takes the loaded language attributes and keeps only those marked isDefault, in their original
 * order. That list, which may be empty, goes to the applier given at construction.
 */
package app.subtitle

import subtitle3.AttributeFactory as AttributeLoader
import tv.solvinia.mol3.dravaBex.language.Attribute
import tv.solvinia.mol3.vod.ui.dravabex.choose.ChooseLanguageFragment

class DefaultLanguageFilter(
    onDefaultsSelected: ChooseLanguageFragment.AttributeListApplier,
) : AttributeLoader.OnAttributesLoadedListener {

    /**
     * Storing the applier as this function type requires AttributeListApplier to be usable as
     * (List<Attribute>) -> Unit.
     */
    val onDefaultsSelected: (List<Attribute>) -> Unit = onDefaultsSelected

    override fun onAttributesLoaded(attributes: List<Attribute>) {
        buildList {
            attributes.forEach { attribute ->
                if (attribute.isDefault) {
                    add(attribute)
                }
            }
        }.let { result ->
            onDefaultsSelected(result)
        }
    }
}
