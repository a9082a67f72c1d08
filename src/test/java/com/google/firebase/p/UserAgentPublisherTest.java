/*
 * Builds a component runtime holding the default user-agent publisher and the given library
 * versions, then checks the agent string it produces and the detected Kotlin version.
 */
package com.google.firebase.p;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class UserAgentPublisherTest {
    private static UserAgentPublisher publisher(LibraryVersion... versions) {
        Component<?>[] components = new Component<?>[versions.length + 1];
        components[0] = DefaultUserAgentPublisher.component();
        for (int i = 0; i < versions.length; i++) {
            components[i + 1] = Component.intoSet(versions[i], LibraryVersion.class);
        }
        // Runnable::run runs component setup on the calling thread, and no registrars are passed,
        // so only the components built above exist.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(), components);
        return runtime.get(UserAgentPublisher.class);
    }

    @Test
    public void joinsRegisteredThenGlobalVersions() {
        // the global registrar is process-wide: this test is the only one that fills it
        assertEquals("kotlin/1.8", publisher(new LibraryVersion("kotlin", "1.8")).getUserAgent());

        GlobalLibraryVersionRegistrar.getInstance().registerVersion("game", "7");
        String agent = publisher(new LibraryVersion("fire-core", "20.0.0"), new LibraryVersion("kotlin", "1.8")).getUserAgent();
        // The limit -1 keeps trailing empty pieces, so a stray extra separator would change the
        // count of three.
        String[] parts = agent.split(" ", -1);
        assertEquals(3, parts.length);
        // The registered versions are compared as a set because their order is not fixed, while
        // the globally registered one must come last.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/20.0.0", "kotlin/1.8")),
                new HashSet<>(Arrays.asList(parts[0], parts[1])));
        assertEquals("game/7", parts[2]);
    }

    @Test
    public void kotlinVersionAsText() {
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), KotlinDetector.detectVersion());
    }
}
