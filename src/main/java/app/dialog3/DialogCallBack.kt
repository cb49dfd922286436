/*
 * DialogCallBack is another name for OnOptionSelectedListener, not a separate type.
 */
package app.dialog3

typealias DialogCallBack = OnOptionSelectedListener
