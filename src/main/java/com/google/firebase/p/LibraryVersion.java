/*
 * Immutable name and version pair read by the user-agent publisher.
 */
package com.google.firebase.p;

/**
 * A library's name and version, as the user-agent publisher joins them. firebase-common's own
 * platforminfo.LibraryVersion is not visible from this package.
 */
public final class LibraryVersion {
    private final String libraryName;
    private final String version;

    /**
     * Values are stored as given, without null checks; a null prints as "null" when appended to
     * the user agent.
     */
    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }
}
