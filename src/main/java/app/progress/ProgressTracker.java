/*
 * Adds to completed and, when total is positive, sets percent to completed*100/total; for example,
 * 250 of 1000 gives 25. Otherwise percent keeps its last value.
 */
package app.progress;

public final class ProgressTracker {
    private static final int STATE_MAX_PERCENT = 100;
    public long total;
    public long completed;
    public int mode = 1;
    public int percent;

    public void addProgress(long increment) {
        completed += increment;

        if (total > 0L) {
            percent = (int) (completed * STATE_MAX_PERCENT / total);
        }
    }
}
