/*
 * Drives Request against a local HttpServer that is started before each test and stopped after it.
 * Each request gets three listeners. The typed one stores the parsed Echo in data, the finish one
 * logs "finish isResponse status", and the string one logs error results. init clears both, sends,
 * and runs the main looper until a finish event appears, so events records the order of the
 * callbacks. hits counts the calls that reach the server, which lets the cache tests tell a server
 * answer (status 200) from a cache answer (status -1).
 */
package com.telnenor.request;

import static com.telnenor.request.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /** What the echo server saw, sent back as JSON. */
    public static class Echo {
        String method;
        String query;
        String body;
        String token;
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String base;
    private int hits;
    private Echo data;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // SoftCaches is static and shared, so clearing it keeps a cached answer from one test out
        // of the next.
        SoftCaches.removeAll();
        // Port 0 lets the system pick a free port, and base is built from the chosen port below.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", exchange -> {
            // Counts every request that reaches the server, so a request answered from a cache
            // leaves it unchanged.
            hits++;
            Echo echo = new Echo();
            echo.method = exchange.getRequestMethod();
            echo.query = exchange.getRequestURI().getRawQuery();
            echo.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            echo.token = exchange.getRequestHeaders().getFirst("X-Token");
            send(exchange, 200, new Gson().toJson(echo));
        });
        // /missing gives a 404 and /text gives a body that is not JSON, the two failure paths in
        // failuresReachTheErrorListener.
        server.createContext("/missing", exchange -> send(exchange, 404, "gone"));
        server.createContext("/text", exchange -> send(exchange, 200, "not json"));
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Sending the exact length gives the client a fixed-length body.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Request<Echo> request(RequestConfig config) {
        Request<Echo> request = new Request<>(RuntimeEnvironment.getApplication(), config);
        // Echo.class tells the typed listener what to parse the body into.
        request.addListener(Echo.class, echo -> data = echo);
        request.addListener((boolean isResponse, int statusCode) -> events.add("finish " + isResponse + " " + statusCode));
        request.addListener((String result, String url) -> events.add(result));
        return request;
    }

    /** Sends and runs the main looper until the finish listener is called. */
    private void init(Request<Echo> request, String path) throws Exception {
        // Clearing first lets each call's events be asserted on their own, and leaves data null
        // when parsing fails.
        events.clear();
        data = null;
        request.init(base + path);
        // waitFor fails the test if no finish event arrives within ten seconds.
        waitFor(() -> events.stream().anyMatch(event -> event.startsWith("finish")));
    }

    @Test
    public void getSendsParamsInQueryWithHeadersAndParsesJson() throws Exception {
        Request<Echo> request = request(RequestConfig.NO_CACHE);
        request.addParams("page", 2).addParams("q", "a b&c").addHeader("X-Token", "secret");
        init(request, "/echo");
        assertEquals("GET", data.method);
        // The parameters arrive as q then page, not in the order they were added, with the space
        // sent as %20 and the ampersand as %26.
        assertEquals("q=a%20b%26c&page=2", data.query);
        assertEquals("secret", data.token);
        assertEquals("[finish true 200]", events.toString());
    }

    @Test
    public void postSendsParamsAndFilesInBody() throws Exception {
        File photo = folder.newFile("photo.txt");
        Files.write(photo.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
        Request<Echo> request = request(RequestConfig.POST);
        request.addParams("page", 2).addFile("photo", photo.getPath());
        init(request, "/echo");
        assertEquals("POST", data.method);
        // A POST carries nothing in the query, because both fields travel in the multipart body.
        assertNull(data.query);
        assertTrue(data.body, data.body.matches("(?s).*name=\"page\".*2.*"));
        // The filename in the part is the part name, not photo.txt.
        assertTrue(data.body, data.body.matches("(?s).*name=\"photo\"; filename=\"photo\".*picture bytes.*"));
    }

    @Test
    public void failuresReachTheErrorListener() throws Exception {
        init(request(RequestConfig.NO_CACHE), "/missing");
        // For a 404, finish comes first with false and the status, then the error string. For a
        // body that fails to parse, the error comes before finish, which still reports true and
        // 200.
        assertEquals("[finish false 404, unknow_error]", events.toString());

        init(request(RequestConfig.NO_CACHE), "/text");
        assertNull(data);
        assertEquals("[convert_data_error, finish true 200]", events.toString());
    }

    @Test
    public void fullCacheAnswersRepeatedGetFromMemory() throws Exception {
        init(request(RequestConfig.FULL_CACHE), "/echo");
        init(request(RequestConfig.FULL_CACHE), "/echo");
        assertEquals(1, hits);
        assertEquals("GET", data.method);
        // Status -1 marks an answer from memory, and hits stays 1 because the second request never
        // reached the server.
        assertEquals("[finish true -1]", events.toString());
    }

    @Test
    public void hardCacheAnswersFromDiskOnceMemoryIsCleared() throws Exception {
        init(request(RequestConfig.HARD_CACHE), "/echo");
        // Only the preference copy survives, so the second answer shows that the disk tier is
        // read.
        SoftCaches.removeAll();
        init(request(RequestConfig.HARD_CACHE), "/echo");
        assertEquals(1, hits);
        assertEquals("GET", data.method);
        assertEquals("[finish true -1]", events.toString());
    }

    @Test
    public void entryPastItsMinutesIsNotServed() throws Exception {
        // setMinute returns the request, so it chains. Zero minutes makes the stored entry stale
        // at once.
        init(request(RequestConfig.HARD_CACHE).setMinute(0), "/echo");
        SoftCaches.removeAll();
        init(request(RequestConfig.HARD_CACHE), "/echo");
        assertEquals(2, hits);
        // The stale entry is skipped, so the server answers again with 200.
        assertEquals("[finish true 200]", events.toString());
    }

    @Test
    public void noCacheAndPostAlwaysGoToTheServer() throws Exception {
        init(request(RequestConfig.NO_CACHE), "/echo");
        init(request(RequestConfig.NO_CACHE), "/echo");
        assertEquals(2, hits);

        // hits carries over from the two NO_CACHE requests, so 4 means that both POSTs reached the
        // server.
        init(request(RequestConfig.POST), "/echo");
        init(request(RequestConfig.POST), "/echo");
        assertEquals(4, hits);
    }
}
