/*
 * Encodes structured elements by turning each typed element call into two steps: beginElement with
 * the descriptor and index, then the matching single-value writer. Subclasses supply beginElement
 * and the value writers (p for Boolean, d for Byte, o for Short, y for Int, i for Long, r for
 * Float, c for Double, s for Char, A for String, e for values with a serializer). Neither
 * constructor keeps any state, and the FragmentActivity argument is ignored. Because beginElement
 * always runs first, a subclass can record the element position or name there before the value is
 * written.
 */
package app.login

import androidx.fragment.app.FragmentActivity
import r6.KSerializer
import r6.b_2
import r6.e_2
import r6.j_2
import t6.i0_2
import v6.k_2

abstract class BaseElementEncoder : e_2, b_2 {
    constructor() {
    }

    constructor(owner: FragmentActivity?) {
    }

    override fun q(
        descriptor: i0_2, index: Int,
        value: Boolean
    ) {
        // Each overload below follows the same order, beginElement then the value writer; swapping
        // them would write the value before its element is marked.
        beginElement(descriptor, index)
        p(value)
    }

    override fun f(descriptor: i0_2, index: Int, value: Byte) {
        beginElement(descriptor, index)
        d(value)
    }

    override fun h(descriptor: i0_2, index: Int, value: Short) {
        beginElement(descriptor, index)
        o(value)
    }

    override fun g(descriptor: j_2, index: Int, value: Int) {
        beginElement(descriptor, index)
        y(value)
    }

    override fun j(
        descriptor: i0_2,
        index: Int, value: Long
    ) {
        beginElement(descriptor, index)
        i(value)
    }

    override fun v(
        descriptor: i0_2,
        index: Int, value: Float
    ) {
        beginElement(descriptor, index)
        r(value)
    }

    override fun k(
        descriptor: i0_2,
        index: Int, value: Double
    ) {
        beginElement(descriptor, index)
        c(value)
    }

    override fun w(
        descriptor: i0_2,
        index: Int, value: Char
    ) {
        beginElement(descriptor, index)
        s(value)
    }

    override fun z(
        descriptor: j_2, index: Int,
        value: String
    ) {
        beginElement(descriptor, index)
        A(value)
    }

    override fun x(
        descriptor: j_2,
        index: Int, serializer: KSerializer<*>, value: Any?
    ) {
        beginElement(descriptor, index)
        // This cast needs the concrete subclass to also implement k_2, otherwise it throws
        // ClassCastException.
        val encoder = this as k_2
        // a missing value is written as an explicit null
        if (value == null) {
            encoder.m()
        } else {
            encoder.e(serializer, value)
        }
    }

    /**
     * Unlike x, this passes the value to e unchanged even when it is null, so the serializer must
     * accept null.
     */
    override fun l(
        descriptor: j_2,
        index: Int, serializer: KSerializer<*>, value: Any?
    ) {
        beginElement(descriptor, index)
        e(
            serializer,
            value
        )
    }

    abstract override fun A(value: String)

    /**
     * Called before each element is written, with the [descriptor] of the encoded class
     * and the [index] of the current element.
     */
    abstract fun beginElement(descriptor: j_2, index: Int)

    abstract override fun c(value: Double)

    abstract override fun d(value: Byte)

    abstract override fun e(serializer: KSerializer<*>, value: Any?)

    abstract override fun i(value: Long)

    abstract override fun o(value: Short)

    abstract override fun p(value: Boolean)

    abstract override fun r(value: Float)

    abstract override fun s(value: Char)

    abstract override fun y(value: Int)
}
