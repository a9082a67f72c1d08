package com.google.firebase.p;

public final class f {
  public static String a() {
    // Returns null when the Kotlin standard library is absent at runtime.
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError unused) {
      return null;
    }
  }
}
