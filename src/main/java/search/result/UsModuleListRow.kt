/*
 * A leanback ListRow that keeps its payload, header and column adapter as properties and carries a
 * mutable selected position that RowLoadAction restores on load.
 */
package search.result

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import ui.model.VerticalRowPayload

class UsModuleListRow(
    val verticalRowPayload: VerticalRowPayload<*>,
    val header: HeaderItem,
    val columnAdapter: ObjectAdapter
) : ListRow(header, columnAdapter) {

    /**
     * -1 means no position has been saved, and RowLoadAction skips restoring it then.
     */
    var selectedPosition = -1

    val payload: VerticalRowPayload<*>
        get() = verticalRowPayload

    /**
     * Equality covers all four fields, selectedPosition included, so two rows for the same payload
     * stop being equal once one of them has saved a position.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is UsModuleListRow) {
            return false
        }

        if (verticalRowPayload != other.verticalRowPayload) {
            return false
        }

        if (header != other.header) {
            return false
        }

        if (columnAdapter != other.columnAdapter) {
            return false
        }

        return selectedPosition == other.selectedPosition
    }

    override fun hashCode(): Int {
        // Combines the same four fields as equals with the usual multiply-by-31 scheme.
        var result = verticalRowPayload.hashCode()
        result = 31 * result + header.hashCode()
        result = 31 * result + columnAdapter.hashCode()
        result = 31 * result + selectedPosition.hashCode()
        return result
    }

    override fun toString(): String {
        return "UsModuleListRow(" +
                "verticalRowPayload=$verticalRowPayload, " +
                "header=$header, " +
                "columnAdapter=$columnAdapter, " +
                "selectedPosition=$selectedPosition" +
                ")"
    }
}
