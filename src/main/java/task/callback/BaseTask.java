package task.callback;

/**
 * A named task of a task queue. Each run returns the delay in nanoseconds before it runs again, or -1 for no
 * further run.
 */
public abstract class BaseTask {

    protected BaseTask(String label, boolean repeating) {
    }

    public abstract long getDelay();
}
