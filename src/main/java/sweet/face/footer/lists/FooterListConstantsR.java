/*
 * Declares an empty final class with no fields or methods.
 */
package sweet.face.footer.lists;

public final class FooterListConstantsR {
}
