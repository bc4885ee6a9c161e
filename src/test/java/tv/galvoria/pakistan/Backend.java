package tv.galvoria.pakistan;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.rules.ExternalResource;

/**
 * A test's backend at the address the app's strings name: the replacement in stubs/backend with its
 * data file, whose logged writes the test reads; or, once stopped, none, or a server answering
 * every request with one body.
 */
public final class Backend extends ExternalResource {
    public static final int PORT = 18765;
    private Process process;
    private HttpServer server;
    private final List<String> writes = new CopyOnWriteArrayList<>();

    /** The lines the replacement logged, one a write. */
    public List<String> writes() {
        return writes;
    }

    /** The lines the replacement logged, once at least n have come (or two seconds have passed). */
    public List<String> writes(int n) throws InterruptedException {
        for (int i = 0; i < 40 && writes.size() < n; i++) {
            Thread.sleep(50);
        }
        return writes;
    }

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() throws IOException {
        process = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", String.valueOf(PORT))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        if (out.readLine() == null) {
            throw new IllegalStateException("the backend replacement did not start");
        }
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    writes.add(line);
                }
            } catch (IOException ignored) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Replaces the backend with a server that answers every request with this body. */
    public void answer(String body) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }
}
