/*
 * Provides a user-agent string built from every registered LibraryVersion as space-separated
 * name/version pairs. The registered set is formatted once, at construction. The heartbeat's user
 * agents are read again and appended on each getUserAgent call.
 */
package component.registry;

import java.util.Iterator;
import java.util.Set;

import components.ComponentContainer;
import components.Component;
import components.Dependency;

public class LibraryVersionComponent implements UserAgentProvider {

  private final String versionString;
  private final HeartBeatInfo heartbeatInfo;

  LibraryVersionComponent(
      Set<LibraryVersion> libraryVersions, HeartBeatInfo heartbeatInfo) {
    this.versionString = buildVersionList(libraryVersions);
    this.heartbeatInfo = heartbeatInfo;
  }

  public static Component<UserAgentProvider> component() {
    return Component.builder(UserAgentProvider.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(container -> create(container))
        .build();
  }

  private static UserAgentProvider create(ComponentContainer container) {
    return new LibraryVersionComponent(
        container.setOf(LibraryVersion.class), HeartBeatInfo.getInstance());
  }

  /**
   * Example: the entries (core, 1.0) and (ml, 2.3) give "core/1.0 ml/2.3", and an empty set gives
   * "". The order follows the set's iteration order, and a space is added only between pairs.
   */
  private static String buildVersionList(Set<LibraryVersion> libraries) {
    StringBuilder builder = new StringBuilder();

    for (Iterator<LibraryVersion> it = libraries.iterator(); it.hasNext(); ) {
      LibraryVersion libraryVersion = it.next();

      builder.append(libraryVersion.getName()).append('/').append(libraryVersion.getVersion());

      if (it.hasNext()) {
        builder.append(' ');
      }
    }

    return builder.toString();
  }

  @Override
  public String getUserAgent() {
    // With no heartbeat entries the cached string is returned unchanged, so no trailing space
    // appears.
    if (heartbeatInfo.getUserAgents().isEmpty()) {
      return versionString;
    } else {
      return versionString + ' ' + buildVersionList(heartbeatInfo.getUserAgents());
    }
  }
}
