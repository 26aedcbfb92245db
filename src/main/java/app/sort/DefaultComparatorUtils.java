/*
 * A package-private subclass of ComparatorUtils that adds no members.
 */
package app.sort;

class DefaultComparatorUtils extends ComparatorUtils {
}
