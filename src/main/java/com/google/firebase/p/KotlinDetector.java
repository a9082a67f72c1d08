/*
 * Reports the version string of the Kotlin standard library found on the classpath at runtime.
 */
package com.google.firebase.p;

public final class KotlinDetector {
  public static String detectVersion() {
    // Returns null when the Kotlin standard library is absent at runtime.
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError unused) {
      return null;
    }
  }
}
