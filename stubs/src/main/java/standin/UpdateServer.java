/*
 * Replacement for the plugin's update server, which can't be had: started with a port and the plugin's newest
 * version, it answers GET /checkupdate.php?version=V&plugin=vanish with the newest version's download address
 * between update markers when V is older, and an empty body when V is the newest; another plugin gets 404.
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

    public static HttpServer start(int port, String newest) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/checkupdate.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
            }
            boolean known = "vanish".equals(query.get("plugin"));
            String body = !known || newest.equals(query.get("version")) ? ""
                    : "updatemarker>http://" + exchange.getRequestHeaders().getFirst("Host") + "/vanish-" + newest + ".jar<updatemarker";
            byte[] bytes = body.getBytes(UTF_8);
            exchange.sendResponseHeaders(known ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Update server on 127.0.0.1:" + args[0] + ", newest version " + args[1]);
    }
}
