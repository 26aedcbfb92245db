/*
 * Declares an empty final class with no members or behavior.
 */
package sweet.face.mvp.task.delegate;

public final class ReservedPlaceholder {}
