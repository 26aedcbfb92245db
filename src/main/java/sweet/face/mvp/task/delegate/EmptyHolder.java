/*
 * Declares an empty final class with no fields or methods, which cannot be subclassed.
 */
package sweet.face.mvp.task.delegate;

public final class EmptyHolder {
}
