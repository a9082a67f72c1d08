/*
 * Checks that LifecycleProvider hands out one shared Lifecycle, and that calling release on it
 * leaves that shared instance enabled.
 */
package app.state;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.Lifecycle;

import org.junit.Test;

public class LifecycleProviderTest {
    @Test
    public void sharedLifecycleStaysEnabledAfterRelease() {
        Lifecycle lifecycle = LifecycleProvider.getInstance();
        assertSame(lifecycle, LifecycleProvider.getInstance());
        lifecycle.release();
        assertTrue(LifecycleProvider.getInstance().isEnabled());
    }
}
