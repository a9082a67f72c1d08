package com.google.firebase.p;

import com.google.firebase.components.m_2;
import com.google.firebase.components.t;

import java.util.Iterator;
import java.util.Set;

public class d implements i_2 {
  private final String a;
  private final e b;

  d(Set<g_2> set, e registry) {
    this.a = d(set);
    this.b = registry;
  }

  public static m_2<i_2> b() {
    m_2.b builder = m_2.a(i_2.class);
    builder.b(t.j(g_2.class));
    builder.f(container -> new d(container.d(g_2.class), e.a()));
    return builder.d();
  }

  /**
   * Joins entries as "b/c" pairs separated by single spaces, e.g. two entries give "x/1 y/2". An
   * empty set gives an empty string.
   */
  private static String d(Set<g_2> set) {
    StringBuilder sb = new StringBuilder();
    Iterator<g_2> it = set.iterator();
    while (it.hasNext()) {
      g_2 next = it.next();
      sb.append(next.b());
      sb.append('/');
      sb.append(next.c());
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  @Override
  public String a() {
    // With nothing from b, the fixed part is returned alone, so no trailing space is added.
    if (this.b.b().isEmpty()) {
      return this.a;
    }
    return this.a + ' ' + d(this.b.b());
  }
}
