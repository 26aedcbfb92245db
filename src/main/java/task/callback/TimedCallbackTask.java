/*
 * Adapts an Action into a BaseTask, keeping its label and repeat flag in fields of its own.
 */
package task.callback;

import kotlin.Unit;

import functions.Action;

public final class TimedCallbackTask extends BaseTask {

  final String label;
  final boolean repeating;
  final Action<Unit> callback;

  public TimedCallbackTask(String label, boolean repeating, Action<Unit> callback) {
    super(label, repeating);
    this.label = label;
    this.repeating = repeating;
    this.callback = callback;
  }

  @Override
  public long getDelay() {
    // Each delay query runs the callback once before returning -1, so querying the delay twice
    // runs it twice.
    callback.invoke();
    return -1;
  }
}
