package threading;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/** A factory interface for creating instances of {@link ExecutorService}. */
public interface ExecutorFactory {
  /**
   * Creates a new {@link ExecutorService} for the given {@link ThreadFactory} and {@link
   * ThreadPriority}.
   */
  ExecutorService newExecutor(ThreadFactory factory, ThreadPriority priority);
}
