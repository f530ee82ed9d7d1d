package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server at Client_Url: checks login tokens and sessions, and records the
 * machine codes and IMEIs it is sent. Prints each request.
 */
public class GameServer implements HttpHandler {

    public final List<String> mRequests = new ArrayList<String>();
    public final int mPort;
    private final Map<String, String> mUids = new HashMap<String, String>();

    public GameServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        mPort = server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("game server on port " + new GameServer(Integer.parseInt(args[0])).mPort);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String value = query == null ? ""
                : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
        mRequests.add(path + " " + value);
        System.out.println("server " + path + " " + value);

        String body = "{\"status\":1}";
        if (path.equals("/check_token")) {
            if (!value.isEmpty()) {
                mUids.putIfAbsent(value, "u" + (mUids.size() + 1));
            }
            body = mUids.containsKey(value) ? "{\"status\":1,\"data\":{\"UID\":\""
                    + mUids.get(value) + "\"}}" : "{\"status\":0}";
        } else if (path.equals("/")) {
            body = "{\"valid\":\"" + mUids.containsKey(value) + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
