package stubserver;

import java.io.File;
import java.nio.file.Files;

/** Starts one stub server for the test JVM and points the code's hosts at it. */
public final class Stubs {
    private static StubServer server;

    private Stubs() {
    }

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

    public static File write(String name, byte[] data) throws Exception {
        File file = server().file(name);
        Files.write(file.toPath(), data);
        return file;
    }
}
