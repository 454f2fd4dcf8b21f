package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import evrator.Products;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the maker's update server, which can't be had: an HTTP server on port 8080
 * of this machine (the JVM hosts file points updates.example here). POST /product.JSON?x=serial
 * answers the JSON array (name, version, link) of the .fif images in its folder in name order;
 * GET of a link serves the image with its length, 404 when it is not there.
 */
public class UpdateServer implements AutoCloseable {

    public final File dir;
    private final HttpServer server;

    public UpdateServer() throws IOException {
        dir = Files.createTempDirectory("updates").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(dir, path.substring(1));
        byte[] body;
        int status = 200;
        if (exchange.getRequestMethod().equals("POST") && path.equals("/product.JSON")) {
            StringBuilder json = new StringBuilder();
            File[] images = dir.listFiles((d, name) -> name.endsWith(".fif"));
            Arrays.sort(images);
            for (File image : images) {
                byte[] h = Files.readAllBytes(image.toPath());
                Products product = Products.getProduct((h[4] & 0xFF) << 8 | h[5] & 0xFF);
                json.append(json.length() == 0 ? "" : ",").append("{\"name\":\"").append(product.getName())
                        .append("\",\"version\":\"").append(h[7]).append('.').append(h[8]).append('.').append(h[9])
                        .append("\",\"link\":\"http://updates.example:8080/").append(image.getName()).append("\"}");
            }
            body = ("[" + json + "]").getBytes();
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            status = 404;
            body = "not found".getBytes();
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
