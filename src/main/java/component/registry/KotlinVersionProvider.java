/*
 * Returns the Kotlin runtime version string, or null when the Kotlin classes cannot be loaded.
 */
package component.registry;

import kotlin.KotlinVersion;

public final class KotlinVersionProvider {
  public static String getKotlinVersion() {
    try {
      KotlinVersion version = KotlinVersion.CURRENT;
      return version.toString();
    } catch (NoClassDefFoundError unused) {
      return null;
    }
  }
}
