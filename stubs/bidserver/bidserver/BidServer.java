/*
 * Stand-in for the bid servers that adapters post OpenRTB bid requests to (Vungle's bid endpoint,
 * the exchange's endpoint), which can't be had here. A local HTTP server on 127.0.0.1: it answers a
 * bid request with one bid built from it, at the request's floor with markup naming its placement,
 * and records the win and loss notices it receives. A placement ending in digits bids that many
 * thousandths of a dollar per thousand impressions where that is above the floor; with no price it
 * answers no bid (HTTP 204).
 */
package bidserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BidServer implements AutoCloseable {
    private final HttpServer server;

    /**
     * The bid requests received, in order.
     */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    /**
     * The notices received: "win ..." or "loss ..." with the query of the notice URL.
     */
    public final List<String> notices = new CopyOnWriteArrayList<>();

    /**
     * The currency of the answers.
     */
    public volatile String currency = "USD";

    public BidServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The base URL of the server, ending in '/'.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String answer = "{}";
        int code = 200;
        if (path.startsWith("/win") || path.startsWith("/loss")) {
            notices.add(path.substring(1) + " " + query);
        } else {
            try {
                JSONObject bid = bid(new JSONObject(read(exchange.getRequestBody())));
                answer = bid == null ? "" : bid.toString();
                code = bid == null ? 204 : 200;
            } catch (JSONException e) {
                reply(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
                return;
            }
        }
        reply(exchange, code, answer);
    }

    private JSONObject bid(JSONObject request) throws JSONException {
        requests.add(request);
        // Only the first impression is answered, while an OpenRTB request may carry several and a
        // bidder may bid on each.
        JSONObject imp = request.getJSONArray("imp").getJSONObject(0);
        String placement = imp.optString("tagid", imp.optString("id"));
        String digits = placement.replaceAll(".*?(\\d*)$", "$1");
        double price = Math.max(imp.optDouble("bidfloor", 0.0), digits.isEmpty() ? 0.0 : Long.parseLong(digits) / 1000.0);
        if (price <= 0.0) return null;
        String notice = "?imp=" + placement + "&price=${AUCTION_PRICE}";
        JSONObject bid = new JSONObject()
                .put("id", "bid-" + requests.size())
                .put("impid", imp.optString("id"))
                .put("price", price)
                .put("adm", "<ad placement=\"" + placement + "\"/>")
                .put("crid", "creative-" + placement)
                .put("nurl", getUrl() + "win" + notice)
                .put("lurl", getUrl() + "loss" + notice + "&reason=${AUCTION_LOSS}");
        JSONArray formats = imp.has("banner") ? imp.getJSONObject("banner").optJSONArray("format") : null;
        if (formats != null && formats.length() > 0) {
            bid.put("w", formats.getJSONObject(0).getInt("w")).put("h", formats.getJSONObject(0).getInt("h"));
        }
        return new JSONObject()
                .put("id", request.optString("id"))
                .put("cur", currency)
                .put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid))));
    }

    private static String read(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
