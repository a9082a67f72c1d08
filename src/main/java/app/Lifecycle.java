/*
 * Contract for objects that report whether they are enabled and can be released.
 */
package app;

/**
 * Something that can be switched on and released.
 */
public interface Lifecycle {
    boolean isEnabled();

    void release();
}
