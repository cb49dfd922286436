/*
 * Defines eleven opacity steps from 0.0 to 1.0 in tenths, each with a persistent id, an alpha
 * value and a display label built from that alpha. OpacityFinder lists them in ascending order and
 * resolves saved ids.
 */
package caption

sealed class Opacity(
    @JvmField
    val id: Int,
    @JvmField
    val alpha: Float,
    val special: Boolean
) {
    /**
     * Truncates alpha times 100 to an Int, so 0.5f gives "50%" and Transparent gives "0%".
     */
    val label: String = "${(alpha * 100).toInt()}%"

    /**
     * Transparent is the only step with special set to true.
     */
    object Transparent : Opacity(
        id = 3927,
        alpha = 0.0f,
        special = true
    )

    object Opacity10 : Opacity(
        id = 3928,
        alpha = 0.1f,
        special = false
    )

    object Opacity20 : Opacity(
        id = 3929,
        alpha = 0.2f,
        special = false
    )

    object Opacity30 : Opacity(
        id = 3930,
        alpha = 0.3f,
        special = false
    )

    object Opacity40 : Opacity(
        id = 3931,
        alpha = 0.4f,
        special = false
    )

    object Opacity50 : Opacity(
        id = 3932,
        alpha = 0.5f,
        special = false
    )

    object Opacity60 : Opacity(
        id = 3933,
        alpha = 0.6f,
        special = false
    )

    object Opacity70 : Opacity(
        id = 3934,
        alpha = 0.7f,
        special = false
    )

    object Opacity80 : Opacity(
        id = 3935,
        alpha = 0.8f,
        special = false
    )

    object Opacity90 : Opacity(
        id = 3936,
        alpha = 0.9f,
        special = false
    )

    object Opaque : Opacity(
        id = 3937,
        alpha = 1.0f,
        special = false
    )

    companion object OpacityFinder {
        fun list(): List<Opacity> {
            return listOf(
                Transparent,
                Opacity10,
                Opacity20,
                Opacity30,
                Opacity40,
                Opacity50,
                Opacity60,
                Opacity70,
                Opacity80,
                Opacity90,
                Opaque
            )
        }

        /**
         * Returns null for ids outside 3927 to 3937; these ids overlap EdgeStyle's 3927 to 3929,
         * so an id alone does not tell which of the two types it belongs to.
         */
        fun fromId(id: Int): Opacity? {
            return list().find {
                id == it.id
            }
        }
    }
}
