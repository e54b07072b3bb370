// Stand-in for the app's company backend (REST file/stock/stockorder, update version and APK) and its bridge (notification-token), which cannot be had here: a small server answering from a data file and from what it is sent.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * Answers the requests of StockItemInterface, UpdateInterface (after ApiClient's URL rewrite), ScanApplication's
 * start-up update check and NotificationTokenInterface, under any base path: routing looks only at the last path segments.
 * Files, stock items and the newest version come from the data file; orders, registered tokens and
 * the stock quantities that orders take away are kept in memory.
 * <p>
 * The hosts the app's code fixes (its bridge, its start-up update server) are pointed at this machine by the hosts file
 * beside this class; {@link #startTls} answers them over TLS.
 * <p>
 * HTTP/1.1 is spoken over a plain ServerSocket, one request per connection: the JDK's
 * com.sun.net.httpserver refuses (400) the request line OkHttp sends for the stock lookup, whose path
 * keeps the "[" and "]" of the filter's "expand" list unescaped.
 */
public class BackendServer {

    /** Relative to the working directory, which is the repository root under Maven. */
    public static final String DEFAULT_DATA_FILE = "stubs/backend/data.json";

    private static final String OK = "OK";
    private static final String ERROR = "ERROR";
    /** The date format ApiClient's Gson reads. */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /** Size of the fixed part of the APK body, so a download reports progress in several steps. */
    private static final int APK_PAYLOAD_SIZE = 256 * 1024;

    private final Gson gson = new Gson();
    private final int requestedPort;
    private final List<JsonObject> files = new ArrayList<>();
    private final List<JsonObject> stock = new ArrayList<>();
    /** Related records by expand name ("Make", "Model"), found through the record's "<name>Id". */
    private final Map<String, List<JsonObject>> relations = new LinkedHashMap<>();
    private final String version;
    private final byte[] apk;
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new LinkedHashMap<>();
    private int lastOrderId = 0;
    private ServerSocket serverSocket;
    private ServerSocket tlsSocket;
    private Thread acceptor;

    public BackendServer(String dataFile, int port) throws IOException {
        this.requestedPort = port;
        JsonObject data = gson.fromJson(
                new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), JsonObject.class);
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if (entry.getKey().equals("version") || entry.getKey().equals("_comment")) {
                continue;
            }
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement record : entry.getValue().getAsJsonArray()) {
                records.add(record.getAsJsonObject());
            }
            if (entry.getKey().equals("file")) {
                files.addAll(records);
            } else if (entry.getKey().equals("stock")) {
                stock.addAll(records);
            } else {
                relations.put(entry.getKey(), records);
            }
        }
        version = data.get("version").getAsString();
        byte[] head = ("scanner2 " + version + "\n").getBytes(StandardCharsets.UTF_8);
        apk = new byte[head.length + APK_PAYLOAD_SIZE];
        System.arraycopy(head, 0, apk, 0, head.length);
        for (int i = 0; i < APK_PAYLOAD_SIZE; i++) {
            apk[head.length + i] = (byte) (i % 251);
        }
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        acceptor = startDaemon(() -> accept(serverSocket), "backend-stand-in");
    }

    /** Also answers over TLS on 127.0.0.1:port, with the key from the store javax.net.ssl.keyStore names. */
    public void startTls(int port) throws IOException {
        tlsSocket = SSLServerSocketFactory.getDefault().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        startDaemon(() -> accept(tlsSocket), "backend-stand-in-tls");
    }

    private static Thread startDaemon(Runnable work, String name) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** The port listened on; with port 0 the free port the system chose, once started. */
    public int getPort() {
        return serverSocket == null ? requestedPort : serverSocket.getLocalPort();
    }

    public void stop() {
        for (ServerSocket socket : new ServerSocket[]{serverSocket, tlsSocket}) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    /** The token data last registered per device_uuid. */
    public synchronized List<JsonObject> getRegisteredTokens() {
        return new ArrayList<>(tokens.values());
    }

    /** Every stock order accepted so far, as answered. */
    public synchronized List<JsonObject> getOrders() {
        return new ArrayList<>(orders);
    }

    private void accept(ServerSocket listener) {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                startDaemon(() -> serve(socket), "backend-stand-in-connection");
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Reads one request (request line, headers, a Content-Length body), answers it and closes. */
    private void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            int contentLength = 0;
            for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                int colon = header.indexOf(':');
                if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                    contentLength = Integer.parseInt(header.substring(colon + 1).trim());
                }
            }
            byte[] body = in.readNBytes(contentLength);
            String target = parts.length > 1 ? parts[1] : "/";
            int query = target.indexOf('?');
            Answer answer = answer(parts[0], query < 0 ? target : target.substring(0, query), body);

            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + answer.code + (answer.code == 200 ? " OK" : " Internal Server Error") + "\r\n"
                    + "Content-Type: " + answer.contentType + "\r\n"
                    + "Content-Length: " + answer.body.length + "\r\n"
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(answer.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private synchronized Answer answer(String method, String rawPath, byte[] body) {
        String[] segments = rawPath.split("/");
        String last = segments.length > 0 ? segments[segments.length - 1] : "";
        String parent = segments.length > 1 ? segments[segments.length - 2] : "";
        try {
            if (method.equals("GET") && parent.equals("file")) {
                return json(200, overview("file", search(files, decode(last))));
            } else if (method.equals("GET") && parent.equals("stock")) {
                return json(200, overview("stock", search(stock, decode(last))));
            } else if (method.equals("POST") && last.equals("stockorder")) {
                return json(200, stockOrder(readJson(body)));
            } else if (method.equals("POST") && last.equals("notification-token")) {
                return json(200, registerToken(readJson(body)));
            } else if (method.equals("GET") && (last.equals("SCANNER2") || last.equals("SCANNER_VERSION"))) {
                return new Answer(200, "text/plain; charset=utf-8", version.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && (last.equals("scanner2.apk") || last.equals("scanner.apk"))) {
                return new Answer(200, "application/octet-stream", apk);
            }
            throw new ApiError("ERROR_ENDPOINT_DOES_NOT_EXISTS", method + " " + rawPath);
        } catch (ApiError e) {
            // ErrorUtils reads API codes from the error body of a 500 answer.
            return json(500, status(ERROR, e.code, e.getMessage()));
        } catch (RuntimeException e) {
            // JSON of another shape than the app's models (e.g. a string where a number belongs)
            return json(500, status(ERROR, "ERROR_INVALID_JSON", e.toString()));
        }
    }

    /** Percent-decodes one path segment; a '+' stays a '+', as in a path. */
    private static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /**
     * Filter.filter()'s JSON: every "filter" entry but "Limit" must equal the record's field, compared as
     * text ("Ordernr":"42" matches Ordernr 42); "Limit" caps the count; "expand" adds the named related
     * records.
     */
    private JsonArray search(List<JsonObject> table, String filterJson) throws ApiError {
        JsonObject query;
        try {
            query = gson.fromJson(filterJson, JsonObject.class);
        } catch (JsonParseException e) {
            throw new ApiError("ERROR_INVALID_FILTER", "Filter is not valid JSON: " + filterJson);
        }
        if (query == null) {
            throw new ApiError("ERROR_NO_QUERY_GIVEN", "No filter given");
        }
        Map<String, String> conditions = new LinkedHashMap<>();
        int limit = Integer.MAX_VALUE;
        JsonObject filter = query.has("filter") ? query.getAsJsonObject("filter") : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : filter.entrySet()) {
            if (!entry.getValue().isJsonPrimitive()) {
                throw new ApiError("ERROR_INVALID_FILTER", "Only equality filters are served here: " + entry.getKey());
            }
            if (entry.getKey().equals("Limit")) {
                try {
                    limit = Integer.parseInt(entry.getValue().getAsString());
                } catch (NumberFormatException e) {
                    throw new ApiError("ERROR_INVALID_FILTER", "Limit is not a number: " + entry.getValue());
                }
            } else {
                conditions.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        List<String> expand = new ArrayList<>();
        if (query.has("expand")) {
            for (JsonElement name : query.getAsJsonArray("expand")) {
                expand.add(name.getAsString());
            }
        }

        JsonArray results = new JsonArray();
        for (JsonObject record : table) {
            if (results.size() >= limit) {
                break;
            }
            boolean matches = true;
            for (Map.Entry<String, String> condition : conditions.entrySet()) {
                JsonElement value = record.get(condition.getKey());
                if (value == null || !value.isJsonPrimitive() || !value.getAsString().equals(condition.getValue())) {
                    matches = false;
                    break;
                }
            }
            if (!matches) {
                continue;
            }
            JsonObject result = record.deepCopy();
            for (String name : expand) {
                JsonObject related = find(relations.get(name), "Id", record.get(name + "Id"));
                if (related != null) {
                    result.add(name, related.deepCopy());
                }
            }
            results.add(result);
        }
        return results;
    }

    private JsonObject overview(String listName, JsonArray records) {
        JsonObject answer = status(OK, "", records.size() + " " + listName + " record(s)");
        answer.add(listName, records);
        return answer;
    }

    /**
     * A RequestStockOrder for the file with that "Id": each item is ordered up to the stock item's
     * Quantity, which the order lowers; one StatusReport per item.
     */
    private JsonObject stockOrder(JsonObject request) {
        JsonElement fileId = request.get("FileId");
        JsonObject file = find(files, "Id", fileId);
        if (file == null) {
            // A 200 answer, so StockItemRetroRepository reads the ERROR status and its code.
            JsonObject answer = status(ERROR, "ERROR_OBJECT_NOT_FOUND", "File " + fileId + " not found");
            answer.add("stockorder", new JsonArray());
            return answer;
        }

        // Every item is read before any quantity changes, so a malformed item leaves the stock as it was.
        List<JsonObject> items = new ArrayList<>();
        List<Integer> requestedQuantities = new ArrayList<>();
        for (JsonElement element : request.has("Items") ? request.getAsJsonArray("Items") : new JsonArray()) {
            JsonObject item = element.getAsJsonObject();
            items.add(item);
            requestedQuantities.add(item.has("Quantity") ? item.get("Quantity").getAsInt() : 0);
        }

        JsonArray reports = new JsonArray();
        int orderedTotal = 0;
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i);
            int requested = requestedQuantities.get(i);
            JsonObject stockItem = item.has("StockId")
                    ? find(stock, "Id", item.get("StockId"))
                    : find(stock, "Number", item.get("Number"));
            JsonObject report = new JsonObject();
            report.addProperty("Requested", requested);
            if (stockItem == null) {
                report.add("StockId", item.get("StockId"));
                report.add("Name", item.get("Number"));
                report.addProperty("Ordered", 0);
                report.addProperty("Status", "NOT_FOUND");
            } else {
                int available = stockItem.has("Quantity") ? stockItem.get("Quantity").getAsInt() : 0;
                int ordered = Math.max(0, Math.min(requested, available));
                stockItem.addProperty("Quantity", available - ordered);
                orderedTotal += ordered;
                report.add("StockId", stockItem.get("Id"));
                report.add("Name", stockItem.get("Descr"));
                report.addProperty("Ordered", ordered);
                report.addProperty("Status", ordered == requested ? "ORDERED" : ordered == 0 ? "OUT_OF_STOCK" : "PARTIALLY_ORDERED");
            }
            reports.add(report);
        }

        JsonArray fileOrders = new JsonArray();
        if (orderedTotal > 0) {
            lastOrderId++;
            String now = new SimpleDateFormat(DATE_FORMAT).format(new Date());
            JsonObject order = new JsonObject();
            order.addProperty("Id", lastOrderId);
            order.addProperty("Number", 900000 + lastOrderId);
            order.add("FileId", file.get("Id"));
            order.addProperty("CreationDate", now);
            order.addProperty("OrderDate", now);
            order.addProperty("Status", "ORDERED");
            order.addProperty("Type", "STOCK");
            fileOrders.add(order);
        }

        JsonObject stockOrder = new JsonObject();
        stockOrder.add("FileId", file.get("Id"));
        stockOrder.add("Orders", fileOrders);
        stockOrder.add("StatusReport", reports);
        orders.add(stockOrder);

        JsonObject answer = status(OK, "", orderedTotal + " item(s) ordered");
        JsonArray stockOrders = new JsonArray();
        stockOrders.add(stockOrder.deepCopy());
        answer.add("stockorder", stockOrders);
        return answer;
    }

    /** TokenData from the app; the last one per device_uuid is kept. */
    private JsonObject registerToken(JsonObject tokenData) {
        JsonElement deviceUuid = tokenData.get("device_uuid");
        tokens.put(deviceUuid == null ? "" : deviceUuid.getAsString(), tokenData);
        return status(OK, "", "Token registered");
    }

    private static JsonObject find(List<JsonObject> table, String field, JsonElement value) {
        if (table == null || value == null || !value.isJsonPrimitive()) {
            return null;
        }
        for (JsonObject record : table) {
            JsonElement own = record.get(field);
            if (own != null && own.isJsonPrimitive() && own.getAsString().equals(value.getAsString())) {
                return record;
            }
        }
        return null;
    }

    private static JsonObject status(String status, String code, String message) {
        JsonObject answer = new JsonObject();
        answer.add("status", new JsonPrimitive(status));
        answer.add("code", new JsonPrimitive(code));
        answer.add("message", new JsonPrimitive(message));
        return answer;
    }

    private JsonObject readJson(byte[] bytes) throws ApiError {
        String body = new String(bytes, StandardCharsets.UTF_8);
        try {
            JsonObject json = gson.fromJson(body, JsonObject.class);
            if (json != null) {
                return json;
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new ApiError("ERROR_INVALID_JSON", "Body is not a JSON object: " + body);
    }

    private Answer json(int code, JsonObject body) {
        return new Answer(code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static class Answer {
        final int code;
        final String contentType;
        final byte[] body;

        Answer(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Arguments: [data file] [port]; port 0 (the default) takes a free one. Runs until killed. */
    public static void main(String[] args) throws IOException, InterruptedException {
        String dataFile = args.length > 0 ? args[0] : DEFAULT_DATA_FILE;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        BackendServer backend = new BackendServer(dataFile, port);
        backend.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.getPort() + "/ (e.g. base URL http://127.0.0.1:"
                + backend.getPort() + "/api/v3/), data " + dataFile);
        backend.acceptor.join();
    }
}
