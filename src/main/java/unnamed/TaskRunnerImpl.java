/*
 * Returns the task mode it was constructed with, unchanged, on every call.
 */
package unnamed;

/** A task mode holder. */
public final class TaskRunnerImpl implements TaskRunner {
    private final int taskMode;

    public TaskRunnerImpl(int taskMode) {
        this.taskMode = taskMode;
    }

    @Override
    public int getTaskMode() {
        return taskMode;
    }
}
