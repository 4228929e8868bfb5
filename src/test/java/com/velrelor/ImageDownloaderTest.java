/*
 * Exercises ImageDownloader against an in-process com.sun HttpServer on a free loopback port and
 * against a raw ServerSocket that never replies, and also checks BitmapOptionsUtil. Handlers log
 * what they receive into requests and answer through reply, which can add an "md5" response
 * header. The tests cover postForText's form body, md5 check and try count, fetchText returning
 * the first line of a 200, loadBitmap completing a partial cache file with Range requests after a
 * failed attempt, postForText's timeout against a silent server, and sampled options that are not
 * shared between callers.
 */
package com.velrelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beans.BeanImageBase;
import com.config.Globals;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.util.BitmapOptionsUtil;
import com.util.Md5Util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The server transport and the resumed image download against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDownloaderTest {
    private HttpServer server;
    /**
     * Arrival-ordered log of what the handlers saw; tests compare it with expected lists and clear
     * it between cases.
     */
    private final List<String> requests = new ArrayList<>();
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 picks a free port and a backlog of 0 uses the system default; base is built from
        // the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int code, String md5, byte[] body) throws java.io.IOException {
        if (md5 != null) ex.getResponseHeaders().add("md5", md5);
        // An empty body is sent with length -1, which HttpServer treats as no body; any other body
        // has its exact length declared.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    @Test
    public void postForTextSendsFormBodyAndChecksMd5() throws Exception {
        final String json = "{\"request\":[{\"did\":\"D1\"}]}";
        // The body sent contains "\r\n", while the md5 header is computed over the same text
        // without it. The expected result is also that stripped text.
        final byte[] body = "{\"ret\":[{\"code\":\"200\"}],\r\n\"x\":[]}".getBytes(StandardCharsets.UTF_8);
        server.createContext("/ok", ex -> {
            requests.add(ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(ex, 200, Md5Util.md5("{\"ret\":[{\"code\":\"200\"}],\"x\":[]}"), body);
        });
        server.createContext("/bad", ex -> {
            requests.add("bad");
            // A header that matches no md5 makes every attempt count as a failure.
            reply(ex, 200, "0123", body);
        });
        Map<String, String> params = new HashMap<>();
        params.put("d", json);
        ImageDownloader d = new ImageDownloader();

        // right md5: the body with its line break removed
        assertEquals("{\"ret\":[{\"code\":\"200\"}],\"x\":[]}", d.postForText(base + "/ok", params, "utf-8", 3000, 3, true));
        // A single POST whose body is the one form field d, holding the URL-encoded JSON.
        assertEquals(Arrays.asList("POST d=" + URLEncoder.encode(json, "UTF-8")), requests);

        // wrong md5: every attempt fails, null after the 3 tries
        requests.clear();
        // With 3 tries, three requests reach the handler before null comes back.
        assertNull(d.postForText(base + "/bad", params, "utf-8", 3000, 3, true));
        assertEquals(3, requests.size());

        // no tries at all
        requests.clear();
        // With 0 tries no request is sent, and the result is the empty string rather than null.
        assertEquals("", d.postForText(base + "/ok", params, "utf-8", 3000, 0, true));
        assertTrue(requests.isEmpty());
    }

    @Test
    public void fetchTextReturnsFirstLineOfA200() {
        // The body has two lines and only the first is returned; the 404 path gives null.
        server.createContext("/url", ex -> reply(ex, 200, null, "http://127.0.0.1:8080/\nsecond".getBytes()));
        server.createContext("/missing", ex -> reply(ex, 404, null, "no".getBytes()));
        ImageDownloader d = new ImageDownloader();
        assertEquals("http://127.0.0.1:8080/", d.fetchText(base + "/url"));
        assertNull(d.fetchText(base + "/missing"));
    }

    /** A partial cache file survives a failed attempt and is completed with Range, then decoded whole. */
    @Test
    public void loadBitmapResumesPartialFileAfterAFailedAttempt() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40x30 RGB image encoded as PNG by ImageIO supplies the bytes the handler serves,
        // either whole or from an offset.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        final byte[] img = out.toByteArray();
        server.createContext("/p.png", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            requests.add(String.valueOf(range));
            // A request without Range gets the whole image. The second request overall, which is
            // ranged, fails with 500. Later ranged requests get 206 with the bytes from the offset
            // onward.
            if (range == null) {
                reply(ex, 200, null, img);
            } else if (requests.size() == 2) { // the first ranged transfer fails
                reply(ex, 500, null, img);
            } else {
                // For "bytes=20-N", substring(6, indexOf('-')) gives "20", so the reply starts at
                // byte 20 of the image.
                reply(ex, 206, null, Arrays.copyOfRange(img, Integer.parseInt(range.substring(6, range.indexOf('-'))), img.length));
            }
        });
        // Globals.directory is set to the app's files directory, with a trailing slash, before the
        // bean is built.
        Globals.directory = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/";
        BeanImageBase bean = new BeanImageBase(base + "/p.png");
        File file = new File(bean.getLocalPath());
        // Only the first 20 bytes are written as the cached file, so a decode of it fails and the
        // transfer must continue from offset 20.
        Files.write(file.toPath(), Arrays.copyOf(img, 20)); // too short to decode
        final Bitmap[] got = new Bitmap[1];

        assertEquals(6, new ImageDownloader().loadBitmap(RuntimeEnvironment.getApplication(), bean, (b, bmp) -> got[0] = bmp));
        // The log reads whole, ranged (fails), whole, ranged (succeeds). Both ranged requests
        // start at 20, and the finished file equals the full image.
        assertEquals(Arrays.asList("null", "bytes=20-" + img.length, "null", "bytes=20-" + img.length), requests);
        assertArrayEquals(img, Files.readAllBytes(file.toPath()));
        assertEquals(40, got[0].getWidth());
    }

    /** A server that accepts and then sends nothing: the post gives up after its timeout instead of blocking. */
    @Test
    public void postForTextGivesUpOnAServerThatSendsNothing() throws Exception {
        // The socket accepts on another thread and never writes, so the post can only end through
        // its own 1000 ms timeout, with one try.
        try (ServerSocket silent = new ServerSocket(0)) {
            CompletableFuture<Socket> held = CompletableFuture.supplyAsync(() -> {
                try { return silent.accept(); } catch (java.io.IOException e) { return null; }
            });
            CompletableFuture<String> text = CompletableFuture.supplyAsync(() -> new ImageDownloader()
                    .postForText("http://127.0.0.1:" + silent.getLocalPort() + "/", null, "utf-8", 1000, 1, true));
            try {
                // Waits at most 15 s for null; a TimeoutException means postForText was still
                // blocked, and the test fails.
                assertNull(text.get(15, TimeUnit.SECONDS));
            } catch (TimeoutException e) {
                fail("postForText still blocked after 15 s");
            } finally {
                // The accepted socket is closed at the end. It is null when accept threw, hence
                // the check.
                Socket s = held.get(5, TimeUnit.SECONDS);
                if (s != null) s.close();
            }
        }
    }

    /** Options handed to one decode keep their sample size when another caller asks for another. */
    @Test
    public void sampledOptionsAreNotSharedBetweenCallers() {
        // first is kept while a second call asks for 4; first must still report 1, so the second
        // call must not have changed the object first holds.
        BitmapFactory.Options first = BitmapOptionsUtil.getSampledOptions(1);
        BitmapOptionsUtil.getSampledOptions(4);
        assertEquals(1, first.inSampleSize);
    }
}
