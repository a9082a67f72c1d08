package com.google.firebase.p;

public final class f {
  public static String a() {
    // Returns null when the class behind m.d is absent at runtime.
    try {
      return m.d.e_3.toString();
    } catch (NoClassDefFoundError unused) {
      return null;
    }
  }
}
