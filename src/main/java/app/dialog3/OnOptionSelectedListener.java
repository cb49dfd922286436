/*
 * Receives the index of the option a dialog button chose.
 */
package app.dialog3;

public interface OnOptionSelectedListener {
    void onSelected(int i);
}
