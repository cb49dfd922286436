package app.content

import h1.i2_2
import h1.j2_2

class ListPagingSource<T : Any>(
    private val payload: List<T>,
) : i2_2<Int, T>() {
    override fun b(state: j2_2<Int, T>): Int? {
        return state.b?.let { anchorPosition ->
            state.a(anchorPosition)?.b?.plus(1)
                ?: state.a(anchorPosition)?.c?.minus(1)
        }
    }

    override suspend fun c(params: i2_2.a_2<Int>): i2_2.b_2<Int, T> {
        return i2_2.b_2.b_3(
            payload,
            null,
            null,
            Int.MIN_VALUE,
            Int.MIN_VALUE,
        )
    }
}
