package task;

import app.zip.ValueFlagPair;

/** What every archive task is given: the settings it runs with. */
public class TaskArgs {
    public final ValueFlagPair config;

    public TaskArgs(ValueFlagPair config) {
        this.config = config;
    }
}
