package component.registry;

import android.content.Context;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

/** Common factories for library version components. */
public class ComponentFactories {

  /**
   * Returns a component that provides a {@code LibraryVersion} with the name provided and the
   * version provided.
   *
   * @param name the name of the library.
   * @param version the version of the library.
   * @return the component.
   */
  public static Component<?> forLibrary(String name, String version) {
    // The version is fixed at registration, unlike forLibraryWithExtractor, which reads it from a
    // Context.
    return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
  }

  /**
   * Returns a component that provides a {@code LibraryVersion} with the name provided and the
   * version supplied by the given extractor.
   *
   * @param name the name of the library.
   * @param extractor the {@link VersionExtractor} that accepts a {@link Context} and extracts a
   *     string.
   * @return the component.
   */
  public static Component<?> forLibraryWithExtractor(
      final String name, final VersionExtractor<Context> extractor) {
    // Contributes one element to the LibraryVersion set and requires a Context component to be
    // registered.
    return Component.intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(c -> createFromContext(name, extractor, c))
        .build();
  }

  private static LibraryVersion createFromContext(
      String name, VersionExtractor extractor, ComponentContainer container) {
    // The extractor runs when the component is created, not at registration.
    Context context = (Context) container.get(Context.class);
    // Whatever string the extractor returns becomes the version.
    String packageName = extractor.extract(context);
    return LibraryVersion.create(name, packageName);
  }

  /**
   * An interface for extracting a string from an input of the given type.
   *
   * @param <T> the type to extract from.
   */
  public interface VersionExtractor<T> {

    /** Extracts a string from an object of type {@code T}. */
    String extract(T typeObject);
  }
}
