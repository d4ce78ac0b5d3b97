// Stands in for the update server named in com.tool.applock.utils.Constants.UPDATE_URL:
// GET /apps/update?chl=...&pack=<package> answers {"ret":200,"msg":<latest versionCode>} for a
// configured package and {"ret":404,"msg":0} for any other. JDK classes only.
// Run: java stubs/updateserver/UpdateServer.java <port> <pack>=<versionCode> ...
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {

    /** Serves on the loopback address; port 0 picks a free one (see getAddress().getPort()). */
    public static HttpServer start(int port, final Map<String, Integer> codes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps/update", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String pack = null;
                String query = exchange.getRequestURI().getQuery();
                for (String pair : (query == null ? "" : query).split("&")) {
                    if (pair.startsWith("pack=")) {
                        pack = pair.substring(5);
                    }
                }
                Integer code = codes.get(pack);
                byte[] body = (code == null ? "{\"ret\":404,\"msg\":0}"
                        : "{\"ret\":200,\"msg\":" + code + "}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Map<String, Integer> codes = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] packCode = args[i].split("=", 2);
            codes.put(packCode[0], Integer.valueOf(packCode[1]));
        }
        HttpServer server = start(Integer.parseInt(args[0]), codes);
        System.out.println("update server on " + server.getAddress());
    }
}
