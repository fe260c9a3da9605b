/*
 * Gives the whole test JVM one lazily started stub server, plus a helper that waits on
 * asynchronous work by pumping Robolectric's main looper.
 */
package stubserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Starts one stub server for the test JVM and points the code's hosts at it. */
public final class Stubs {
    private static StubServer server;

    private Stubs() {
    }

    /**
     * Synchronized so concurrent callers still get one server whose properties are set once. Any
     * exception while building it becomes IllegalStateException.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer(Files.createTempDirectory("stub").toFile());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.setProperties();
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A condition that already holds returns at once. Otherwise up to 300 rounds of 50 ms each
        // run the main looper's posted tasks so Handler callbacks get delivered.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static File write(String name, byte[] data) throws Exception {
        File file = server().file(name);
        Files.write(file.toPath(), data);
        return file;
    }
}
