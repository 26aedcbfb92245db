package functions;

/** A callback that takes nothing and returns a result. */
public interface Action<R> {
    R invoke();
}
