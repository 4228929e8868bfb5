package testsupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

/**
 * The content-server stand-in (stubs/content_server.py) on port 8765, the port R.string.server_url names.
 * As a rule ({@code @ClassRule public static StandIn server = new StandIn();}) or by hand with start()/stop().
 * A file lock in the temp directory keeps the port to one user at a time on this machine (test runs in
 * parallel copies); {@link #absent()} takes the port and starts nothing, for "no server" paths.
 */
public class StandIn extends ExternalResource {
    /** R.string.server_url's port; -Dstandin.port=N for a copy whose server_url names another. */
    public static final int PORT = Integer.getInteger("standin.port", 8765);
    public static final String URL = "http://127.0.0.1:" + PORT + "/";

    private final boolean serve;
    private final List<String> args;
    private Process process;
    private FileChannel lockFile;
    private FileLock lock;

    /** The stand-in, with extra arguments (e.g. "--conf", "update=1"). */
    public StandIn(String... extraArgs) {
        this(true, extraArgs);
    }

    private StandIn(boolean serve, String... extraArgs) {
        this.serve = serve;
        this.args = Arrays.asList(extraArgs);
    }

    /** Holds the port with nothing listening on it. */
    public static StandIn absent() {
        return new StandIn(false);
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() throws IOException, InterruptedException {
        lockFile = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "epgletv-standin-" + PORT + ".lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        lock = lockFile.lock();
        if (!serve) {
            return;
        }
        launch();
    }

    /** Brings the server up on the port this object holds, e.g. after {@link #absent()} or {@link #halt()}. */
    public void serve() throws IOException, InterruptedException {
        launch();
    }

    /** Takes the server down mid-test: the port stays held, with nothing listening (the server has gone away). */
    public void halt() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    private void launch() throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<String>(Arrays.asList("python3", "stubs/content_server.py", "--port", "" + PORT));
        cmd.addAll(args);
        // Another program may still hold the port for a moment: retry, bounded.
        for (int attempt = 0; attempt < 20; attempt++) {
            final Process started = new ProcessBuilder(cmd).directory(new File(System.getProperty("user.dir")))
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            process = started;
            // a System.exit the test does not trap must not leave the server behind
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            if (line != null && line.startsWith("listening on ")) {
                return;
            }
            process.waitFor(5, TimeUnit.SECONDS);
            process.destroy();
            Thread.sleep(500);
        }
        stop();
        throw new IOException("content stand-in did not start: port " + PORT + " is held by another process");
    }

    public void stop() {
        halt();
        try {
            if (lock != null) {
                lock.release();
                lockFile.close();
            }
        } catch (IOException ignored) {
        }
        lock = null;
    }
}
