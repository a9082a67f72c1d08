/*
 * Builds a user-agent string from library name and version pairs. The component factory gathers
 * every LibraryVersion in the component set and formats them once, at construction. Each
 * getUserAgent call then appends whatever the process-wide GlobalLibraryVersionRegistrar holds at
 * that moment, so registrations made after startup still appear.
 */
package com.google.firebase.p;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
  private final String javaSDKVersionUserAgent;
  private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

  DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar registry) {
    // Formatted once here, so the component set is read a single time; the registrar is read again
    // on every call instead.
    this.javaSDKVersionUserAgent = toUserAgent(set);
    this.gamesSDKRegistrar = registry;
  }

  public static Component<UserAgentPublisher> component() {
    Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
    // Declaring the set dependency makes the container collect every LibraryVersion component
    // before the factory runs.
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(container -> new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance()));
    return builder.build();
  }

  /**
   * Joins entries as "name/version" pairs separated by single spaces, e.g. two entries give "x/1 y/2". An
   * empty set gives an empty string.
   */
  private static String toUserAgent(Set<LibraryVersion> set) {
    StringBuilder sb = new StringBuilder();
    Iterator<LibraryVersion> it = set.iterator();
    while (it.hasNext()) {
      LibraryVersion next = it.next();
      sb.append(next.getLibraryName());
      sb.append('/');
      sb.append(next.getVersion());
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  @Override
  public String getUserAgent() {
    // With nothing in the global registrar, the fixed part is returned alone, so no trailing space is added.
    if (this.gamesSDKRegistrar.getRegisteredVersions().isEmpty()) {
      return this.javaSDKVersionUserAgent;
    }
    // Example: fixed part "x/1" and registered {y/2} give "x/1 y/2"; registered entries follow the
    // set's iteration order, which a HashSet leaves unspecified.
    return this.javaSDKVersionUserAgent + ' ' + toUserAgent(this.gamesSDKRegistrar.getRegisteredVersions());
  }
}
