/*
 * Checks the image cache end to end against a local HTTP server that serves one PNG: the download
 * must be written to disk byte for byte, appear as exactly one ImgInfoDao row, and lose both row
 * and file when the clear operation runs.
 */
package com.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.beans.BeanImageBase;
import com.beans.BeanImgInfo;
import com.config.Globals;
import com.sun.net.httpserver.HttpServer;
import com.velrelor.ImageDownloader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** An image download records (Url, LocalPath) in imgData.db; clear-cache (103) removes rows and files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgInfoDaoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stop() {
        // server is still null if the test fails before create, so stop is only called on a
        // started server; stop(0) does not wait for open exchanges.
        if (server != null) server.stop(0);
    }

    /**
     * A new TYPE_INT_RGB BufferedImage is zero-filled, so this encodes an all-black w-by-h PNG;
     * the served body and the saved file are compared against these bytes.
     */
    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void downloadIsRecordedAndClearCacheDeletesRowsAndFiles() throws Exception {
        final byte[] img = png(40, 30);
        // Port 0 lets the OS pick a free port, and the real port is read back when the url is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, img.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(img); }
        });
        server.start();
        Globals.directory = ctx.getFilesDir().getAbsolutePath() + "/";
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
        BeanImageBase bean = new BeanImageBase(url);
        final Bitmap[] got = new Bitmap[1];

        // loadBitmap must return 6, and its callback keeps the decoded bitmap so its 40-pixel
        // width can be checked.
        assertEquals(6, new ImageDownloader().loadBitmap(ctx, bean, (b, bmp) -> got[0] = bmp));
        assertEquals(40, got[0].getWidth());
        File file = new File(bean.getLocalPath());
        assertArrayEquals(img, Files.readAllBytes(file.toPath()));

        // ImageInfoTask inserts the row on its own thread (op 101).
        BeanImgInfo row = null;
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds in all, and also keeps going
        // while op 100 returns an object without a url.
        for (int i = 0; i < 100 && (row == null || row.getUrl() == null); i++) {
            Thread.sleep(50);
            row = (BeanImgInfo) ImgInfoDao.dispatch(ctx, url, 100);
        }
        assertEquals(url, row.getUrl());
        assertEquals(bean.getLocalPath(), row.getLocalPath());
        assertTrue(row.getId() > 0);
        // Op 102 lists every row, so a size of exactly 1 shows the single download made a single
        // insert.
        assertEquals(1, ((ArrayList) ImgInfoDao.dispatch(ctx, null, 102)).size());

        ImgInfoDao.dispatch(ctx, null, 103);
        assertTrue(((ArrayList) ImgInfoDao.dispatch(ctx, null, 102)).isEmpty());
        // This shows op 103 deletes the cached file on disk as well as its row.
        assertFalse(file.exists());
    }
}
