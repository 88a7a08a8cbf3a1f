/*
 * Stand-in for the wallpaper web API, which can't be had here: a small HTTP server on this
 * machine, at the port and paths that Functions names, serving one folder of pictures. The list
 * (Functions.API_URL, any method and query) answers {"posts":[{"file_name":...}, ...]}, one entry
 * per file; Functions.BASE_THUMB + a file name answers that file's bytes, or 404.
 * By hand: ApiServer <folder of pictures>.
 */
package apistub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvovan.animewallpapershd.Functions;
import com.zalvovan.animewallpapershd.model.WP;
import com.zalvovan.animewallpapershd.model.WpArray;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApiServer {
    private final HttpServer server;

    public ApiServer(final File folder) throws IOException {
        URI api = URI.create(Functions.API_URL);
        server = HttpServer.create(new InetSocketAddress("localhost", api.getPort()), 0);
        server.createContext(api.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] names = folder.list();
                Arrays.sort(names);
                List<WP> posts = new ArrayList<>();
                for (String name : names) {
                    WP wp = new WP();
                    wp.setFileName(name);
                    posts.add(wp);
                }
                WpArray wpArray = new WpArray();
                wpArray.setPosts(posts);
                send(exchange, 200, new Gson().toJson(wpArray).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext(URI.create(Functions.BASE_THUMB).getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
                if (file.isFile())
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                else
                    send(exchange, 404, "no such file".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(new File(args[0])).start();
        System.out.println("API stand-in on " + Functions.API_URL + " serving " + args[0]);
    }
}
