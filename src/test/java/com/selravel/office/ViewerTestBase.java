/*
 * A shared Robolectric fixture. Each test gets a fresh Activity whose content is a FrameLayout,
 * plus an HTTP server on a free loopback port that serves whatever bytes have been put in served,
 * looked up by path. The server thread records the headers of each request, and the callback
 * records every JSON result it gets. Both are copy-on-write lists, so the test thread can read
 * them while other threads add to them. viewer builds a DocumentViewer and runs the main looper,
 * and then waitFor, codes and call look at what has arrived.
 */
package com.selravel.office;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selravel.office.preview.DocumentViewer;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An Activity with a container as the component gives it, a document server on 127.0.0.1 and a
 * JSCallback that records what it gets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ViewerTestBase {
    /**
     * Keys are paths without the leading slash, such as "three.pdf" for url("three.pdf"); tests
     * fill the map before the viewer sends its request.
     */
    protected final Map<String, byte[]> served = new HashMap<>();
    protected final List<Headers> requests = new CopyOnWriteArrayList<>();
    protected final List<JSONObject> calls = new CopyOnWriteArrayList<>();
    protected final JSCallback callback = new JSCallback() {
        @Override
        public void invokeAndKeepAlive(Object data) {
            // The cast throws ClassCastException if anything other than a JSONObject is passed in.
            calls.add((JSONObject) data);
        }
    };
    protected HttpServer server;
    protected Activity activity;
    protected FrameLayout layout;

    @Before
    public void setUpHost() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FrameLayout(activity);
        activity.setContentView(layout);
        // Port 0 lets the system pick a free port, and url reads that port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestHeaders());
            // getPath gives the decoded path, so a request for a percent-encoded name maps back to
            // a raw key such as "报告 1.txt".
            byte[] body = served.get(exchange.getRequestURI().getPath().substring(1));
            // A name that isn't served gets a 404; a length of -1 tells the server to send no
            // body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) returns at once, without waiting for exchanges still open.
        server.stop(0);
    }

    protected String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    protected DocumentViewer viewer(String options) {
        DocumentViewer viewer = new DocumentViewer(activity, callback, layout, JSON.parseObject(options));
        idle();
        return viewer;
    }

    protected void idle() {
        // Runs the main-looper tasks that fall due within the next 100 ms of Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper until the callback has had this code, for ten seconds at most.
     */
    protected void waitFor(int code) throws InterruptedException {
        // 200 rounds of 50 ms make up the ten seconds. Each sleep gives the server and download
        // threads time, and idle then runs what they posted to the main looper.
        for (int i = 0; i < 200 && !codes().contains(code); i++) {
            Thread.sleep(50);
            idle();
        }
        // One more idle after the code arrives runs the tasks posted right behind it.
        idle();
    }

    protected List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject call : calls) {
            codes.add(call.getInteger("code"));
        }
        return codes;
    }

    protected JSONObject call(int code) {
        for (JSONObject call : calls) {
            // Returns the first call with this code, or null when there is none.
            if (call.getInteger("code") == code) {
                return call;
            }
        }
        return null;
    }

    /**
     * A pdf with three page objects.
     */
    protected static byte[] threePagePdf() {
        // Object 2 is /Type/Pages, so a page counter must not count it. Objects 3 to 5 are the
        // three /Type/Page objects, which gives a count of 3.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R 5 0 R]/Count 3>>endobj\n");
        for (int i = 3; i <= 5; i++) {
            pdf.append(i).append(" 0 obj<</Type/Page/Parent 2 0 R>>endobj\n");
        }
        // ISO-8859-1 turns each char into exactly one byte, and the reader stub decodes the file
        // the same way.
        return pdf.append("%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
