/*
 * Reflective property that reads payload from a NonWord; any other object fails the cast.
 */
package ui.model

import kotlin.jvm.internal.PropertyReference1 as s_2
import tv.solvinia.mol3.universalsearch.model.NonWord

object NonWordPayloadProperty : s_2() {
    override operator fun get(obj: Any?): Any? {
        return (obj as NonWord<*>).payload
    }
}
