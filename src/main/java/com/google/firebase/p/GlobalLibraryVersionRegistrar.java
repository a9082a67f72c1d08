/*
 * Process-wide singleton holding library name and version pairs. registerVersion adds under a lock
 * on the set, and getRegisteredVersions hands out a read-only snapshot, so a reader never sees
 * later additions or a set in mid-change.
 */
package com.google.firebase.p;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The library versions registered process-wide, outside the component graph. firebase-common's own
 * registrar does not show its versions to this package.
 */
public class GlobalLibraryVersionRegistrar {
    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile GlobalLibraryVersionRegistrar instance;
    private final Set<LibraryVersion> infos = new HashSet<>();

    public static GlobalLibraryVersionRegistrar getInstance() {
        GlobalLibraryVersionRegistrar local = instance;
        if (local == null) {
            synchronized (GlobalLibraryVersionRegistrar.class) {
                local = instance;
                if (local == null) {
                    instance = local = new GlobalLibraryVersionRegistrar();
                }
            }
        }
        return local;
    }

    public void registerVersion(String sdkName, String version) {
        synchronized (infos) {
            // LibraryVersion does not override equals, so registering the same pair twice keeps
            // two entries.
            infos.add(new LibraryVersion(sdkName, version));
        }
    }

    public Set<LibraryVersion> getRegisteredVersions() {
        synchronized (infos) {
            return Collections.unmodifiableSet(new HashSet<>(infos));
        }
    }
}
