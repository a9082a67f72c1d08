/* Stand-in for Fast Android Networking's request priority (see com.androidnetworking.AndroidNetworking).
 * Requests run at once, each on its own thread, so the priority is only kept. */
package com.androidnetworking.common;

public enum Priority {
    /**
     * Only HIGH here; the library also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
