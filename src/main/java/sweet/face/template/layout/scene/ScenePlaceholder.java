/*
 * Declares an empty final class with no fields or methods.
 */
package sweet.face.template.layout.scene;

public final class ScenePlaceholder {
}
