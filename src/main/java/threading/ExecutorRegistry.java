/*
 * Keeps the process-wide ExecutorFactory, starting with a default that builds single-thread pools
 * whose thread exits when idle. getFactory returns whichever factory the volatile field holds at
 * that moment.
 */
package threading;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Holds the {@link ExecutorFactory} used to create {@link ExecutorService} instances. */
public class ExecutorRegistry {

  private static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();
  private static volatile ExecutorFactory factory = defaultFactory;

  public static ExecutorFactory getFactory() {
    return factory;
  }

  /**
   * The default {@link ExecutorFactory} implementation, which creates a new {@link ExecutorService}
   * for every call to {@link #newExecutor}.
   */
  private static class DefaultExecutorFactory implements ExecutorFactory {
    @Override
    public ExecutorService newExecutor(ThreadFactory factory, ThreadPriority priority) {
      // One core thread, one maximum thread and an unbounded queue, so tasks run one at a time in
      // the order they were submitted.
      return createExecutor(1, factory, priority);
    }

    public ExecutorService createExecutor(
        int corePoolSize, ThreadFactory threadFactory, ThreadPriority priority) {
      ThreadPoolExecutor executor =
          new ThreadPoolExecutor(
              corePoolSize,
              corePoolSize,
              60,
              TimeUnit.SECONDS,
              new LinkedBlockingQueue<Runnable>(),
              threadFactory);
      // Lets even the core thread stop after 60 idle seconds, so an unused executor holds no
      // thread; the next task starts a new one.
      executor.allowCoreThreadTimeOut(true);
      // The wrapper hides ThreadPoolExecutor's setters, so callers cannot resize the pool or cast
      // back to it.
      return Executors.unconfigurableExecutorService(executor);
    }
  }
}
