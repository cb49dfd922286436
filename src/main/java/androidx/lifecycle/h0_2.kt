/*
 * Makes h0_2 another name for ViewModel, so the two names denote one type.
 */
package androidx.lifecycle

typealias h0_2 = ViewModel
