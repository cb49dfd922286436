/*
 * Orders attributes by nativeName using the supplied string comparator.
 */
package subtitle3

import tv.solvinia.mol3.dravaBex.language.Attribute

internal class NativeNameComparator<T>(private val comparator: Comparator<String>) :
    Comparator<Attribute> {

    override fun compare(o1: Attribute, o2: Attribute): Int {
        return comparator.compare(o1.nativeName, o2.nativeName)
    }
}
