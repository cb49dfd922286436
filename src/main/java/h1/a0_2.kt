/*
 * Buffers pages in a deque fed by events through a(), tracking two counters, a value e and state
 * in d; b() then rebuilds the current contents as one replay event. Events must arrive in order,
 * because prepend and append edit the deque's ends and drops remove pages by count from an end.
 */
package h1

/**
 * Page event processor and buffer
 */
internal class a0_2<T : Any> {
    /**
     * Pages in order; prepends go to the front and appends to the back.
     */
    private val c = ArrayDeque<y2_2<T>>()
    private var a = 0
    private var b = 0
    /**
     * Set by b_2 and c_2 events; a_2 events leave it unchanged.
     */
    private var e: n0_2? = null
    private val d = t0()

    fun a(
        event: y0_2<T>,
    ) {
        when (event) {
            is y0_2.b_2 -> {
                d.b(event.e)
                e = event.f
                when (event.a.ordinal) {
                    // append
                    2 -> {
                        c.addAll(event.b)
                        b = event.d_3
                    }
                    // prepend
                    1 -> {
                        // Walking backwards keeps event order: prepending [p1, p2] onto [p3] gives
                        // [p1, p2, p3].
                        var index = event.b.size - 1
                        while (index >= 0) {
                            c.addFirst(event.b[index])
                            index -= 1
                        }
                        a = event.c
                    }
                    // refresh
                    0 -> {
                        // Refresh discards every buffered page before adding the new ones.
                        c.clear()
                        a = event.c
                        b = event.d_3
                        c.addAll(event.b)
                    }
                }
            }
            is y0_2.a_2 -> {
                d.c(event.a, m0.c_2.c)

                when (event.a.ordinal) {
                    // prepend
                    1 -> {
                        a = event.d
                        // Counter a takes event.d, but the pages removed are counted by event.d();
                        // removeFirst throws if the deque empties first.
                        var remaining = event.d()
                        while (remaining > 0) {
                            c.removeFirst()
                            remaining -= 1
                        }
                    }
                    // append
                    2 -> {
                        b = event.d
                        var remaining = event.d()
                        while (remaining > 0) {
                            c.removeLast()
                            remaining -= 1
                        }
                    }
                    else -> {
                        throw IllegalArgumentException("Page drop type must be prepend or append")
                    }
                }
            }
            is y0_2.c_2 -> {
                d.b(event.a)
                e = event.b
            }
        }
    }

    /**
     * Converts the current state to a list of events
     */
    fun b(): List<y0_2<T>> {
        val events = mutableListOf<y0_2<T>>()
        val sourceLoadStates = d.d()

        if (c.isNotEmpty()) {
            // toList copies the deque, so later events do not change the emitted pages.
            events.add(
                y0_2.b_2.a_2.a(
                    c.toList(),
                    a,
                    b,
                    sourceLoadStates,
                    e
                )
            )
        } else {
            // With no pages buffered, only the state from d and e are replayed.
            events.add(
                y0_2.c_2(
                    sourceLoadStates,
                    e
                )
            )
        }

        return events
    }
}
