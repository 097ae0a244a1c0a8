package com.minofen.appbasemodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.minofen.appbasemodule.appcore.AppEnv;
import com.minofen.appbasemodule.download.DownloadManager;
import com.minofen.appbasemodule.download.ImageManager;
import com.sun.net.httpserver.HttpServer;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.engine.external.HttpInstrumentation;
import com.welvilio.sdk.agent.business.entity.NetworkEventInfoBean;
import com.welvilio.sdk.core.AgentCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import testsupport.Wait;

/** Image download with cache and file download with progress, against a loopback HTTP server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadJobsTest {

    /**
     * Loopback server on a free port; hits counts the requests to each served path.
     */
    private HttpServer server;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which serve later reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Answers 200 with the whole body at path, counts each request, and returns the absolute URL.
     */
    private String serve(String path, byte[] body) {
        // The counter is stored before the context exists, so the handler always finds it.
        hits.put(path, new AtomicInteger());
        server.createContext(path, exchange -> {
            hits.get(path).incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void anImageIsDownloadedOnceAndTheSecondRequestIsServedFromTheCache() throws Exception {
        // Width 6 and height 4 differ, so a swapped axis fails the size checks.
        Bitmap source = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        // The colour is opaque, so the lossless PNG round trip keeps the exact pixel asserted
        // below.
        source.eraseColor(0xFF336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = serve("/menu/icon.png", png.toByteArray());
        AppEnv.instance.init(app);
        ImageManager.instance().init(app);

        List<Bitmap> images = new ArrayList<>();
        ImageManager.ImageDownloadCallback callback = (u, success, image, extra) -> {
            assertTrue(success);
            assertEquals("menu", extra);
            images.add(image);
        };
        ImageManager.instance().startDownloadImage(1, url, "menu", callback);
        Wait.until(() -> images.size() == 1);
        // Same URL again; the hit count of 1 below shows this one never reached the server.
        ImageManager.instance().startDownloadImage(1, url, "menu", callback);
        Wait.until(() -> images.size() == 2);

        assertEquals(6, images.get(0).getWidth());
        assertEquals(4, images.get(1).getHeight());
        assertEquals(0xFF336699, images.get(1).getPixel(2, 2));
        assertEquals(1, hits.get("/menu/icon.png").get());
        assertTrue(ImageManager.instance().isImageAlreadyCached(url));
        // The cached file has the downloaded byte count, so it holds the PNG as received.
        assertEquals(png.size(), new File(ImageManager.instance().getImageTempPath(url)).length());

        // an address whose file name has no extension (the last dot is in the host)
        String plain = serve("/menu/badge", png.toByteArray());
        ImageManager.instance().startDownloadImage(1, plain, "menu", callback);
        Wait.until(() -> images.size() == 3);
        assertEquals(png.size(), new File(ImageManager.instance().getImageTempPath(plain)).length());
    }

    @Test
    public void aFileIsDownloadedWithRisingProgressAndA404IsReportedAsFailureBothRecordedByTheAgent() throws Exception {
        // 51200 bytes, each (i * 31) cut to a byte (i = 9 gives 279, stored as 23), so a misplaced
        // chunk changes the content.
        byte[] content = new byte[50 * 1024];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        String url = serve("/files/policy.pdf", content);
        // No context is registered for this path, so HttpServer answers 404.
        String missing = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/none.pdf";

        List<Integer> progress = new ArrayList<>();
        List<Object[]> done = new ArrayList<>();
        DownloadManager.DataDownLoadListener listener = new DownloadManager.DataDownLoadListener() {
            @Override
            public void onDownloadCompleted(String u, boolean success, String fileName, Object data) {
                done.add(new Object[]{u, success, fileName, data});
            }

            @Override
            public void notifyProgress(int p) {
                // Progress may be reported from a download thread, so additions are guarded.
                synchronized (progress) {
                    progress.add(p);
                }
            }
        };
        // Drains events recorded earlier, so the list below holds only these two downloads.
        AgentCore.getInstance().getTransactionMonitor().collectEvents();
        DownloadManager.getInstance(app).startDownload(url, 0, listener);
        Wait.until(() -> done.size() == 1);

        assertEquals(true, done.get(0)[1]);
        // The completion data is the byte count as a Long (51200L).
        assertEquals((long) content.length, done.get(0)[3]);
        assertArrayEquals(content, Files.readAllBytes(new File((String) done.get(0)[2]).toPath()));
        // Each progress value must exceed the previous one; a repeated percentage fails.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        assertEquals(100, (int) progress.get(progress.size() - 1));

        DownloadManager.getInstance(app).startDownload(missing, 0, listener);
        Wait.until(() -> done.size() == 2);
        assertEquals(missing, done.get(1)[0]);
        assertEquals(false, done.get(1)[1]);
        // A failed download must leave no file behind in the cache directory.
        assertFalse(new File(app.getCacheDir(), "none.pdf").exists());

        List<EventBean> requests = AgentCore.getInstance().getTransactionMonitor().collectEvents();
        assertEquals(2, requests.size());
        NetworkEventInfoBean found = (NetworkEventInfoBean) requests.get(0).mEventInfo;
        assertEquals(url, found.mUrl);
        assertEquals(200, found.mStatusCode);
        assertEquals(content.length, found.mBytesReceived);
        assertEquals(404, ((NetworkEventInfoBean) requests.get(1).mEventInfo).mStatusCode);
    }


    @Test
    public void aWrappedConnectionAnswersItsOwnStatusAndIsRecordedOnce() throws Exception {
        String url = serve("/files/status.txt", "ok".getBytes(StandardCharsets.UTF_8));
        // Drains earlier events, so the count below covers only this connection.
        AgentCore.getInstance().getTransactionMonitor().collectEvents();
        HttpURLConnection connection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(url).openConnection());

        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
        // Reading the status and opening the stream must add one event between them, not two.
        assertEquals(1, AgentCore.getInstance().getTransactionMonitor().collectEvents().size());
    }
}
