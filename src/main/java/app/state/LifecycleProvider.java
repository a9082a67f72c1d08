/*
 * Hands out one shared Lifecycle, built once when the class loads, which always reports enabled
 * and whose release does nothing.
 */
package app.state;

import app.Lifecycle;

public final class LifecycleProvider {

    private static final DefaultLifecycle instance;

    static {
        instance = new DefaultLifecycle();
    }

    public static Lifecycle getInstance() {
        return instance;
    }

    static final class DefaultLifecycle implements Lifecycle {

        @Override
        public boolean isEnabled() {
            return true;
        }

        /**
         * Release has no effect, so later getInstance calls return the same still-enabled object.
         */
        @Override
        public void release() {
        }
    }
}
