/*
 * Declares a second empty final class holding no members or behavior.
 */
package sweet.face.mvp.task.delegate;

public final class ReservedPlaceholderTwo {}
