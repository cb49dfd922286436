/*
 * Lets a ConflictGridPresenter reach the adapter that created it; applyFocus reads the adapter's
 * dialog host through the adapter field.
 */
package app.alarm.conflict;

public final class AdapterSelectionListener implements ConflictGridPresenter.SelectionListener {
    public final AlarmConflictAdapter adapter;

    public AdapterSelectionListener(AlarmConflictAdapter alarmConflictAdapter) {
        this.adapter = alarmConflictAdapter;
    }

}
