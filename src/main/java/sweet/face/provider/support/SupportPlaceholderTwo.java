/*
 * Declares an empty final class with no fields or methods.
 */
package sweet.face.provider.support;

public final class SupportPlaceholderTwo {
}
