package com.zennolor.mobile.puxinbao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.puxinbao.network.RequestCenter;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Runs the stub news server of stubs/server on the port of the app's server_url setting, with the
 * shipped data file, and reads the counters it logs. One server serves all the tests of a run.
 */
public final class StubServer {
    private static final File LOG = new File("target/stub-server.log");

    public static void start() throws Exception {
        int port = port();
        if (listening(port)) {
            return;
        }
        Process process = new ProcessBuilder("java", "stubs/server/NewsServer.java", "stubs/server/news.json", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(LOG)).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        System.setProperty("stub.pid", String.valueOf(process.pid()));
        long end = System.currentTimeMillis() + 30000;
        while (!listening(port)) {
            assertTrue("stub server did not start", System.currentTimeMillis() < end && process.isAlive());
            Thread.sleep(100);
        }
    }

    public static void stop() throws Exception {
        ProcessHandle.of(Long.getLong("stub.pid")).ifPresent(handle -> {
            handle.destroy();
            handle.onExit().join();
        });
    }

    /**
     * How many lines of the server's log begin with the text, e.g. "countNo 106 ".
     */
    public static long logged(String start) {
        try {
            return !LOG.exists() ? 0 : Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8).stream().filter(l -> l.startsWith(start)).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, as replies arrive from other threads.
     */
    public static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Ends a test that started requests: runs the main looper until no request of the app is queued
     * or running and every reply has been handled, then stops Glide's loads. Nothing the test started
     * is then left to post to the main looper while a later test starts.
     */
    public static void settle() throws Exception {
        Field client = RequestCenter.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        await(() -> dispatcher.queuedCallsCount() + dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        Glide.tearDown();
    }

    private static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
    }

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
