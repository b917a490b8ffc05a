package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (the backend behind TMServerConfig.BASE_URL), on the JDK's HTTP
 * server. Every answer comes from the files of a data folder, chosen by the request:
 * <ul>
 * <li>POST /api/Appconf/getConfig (file_name): configs/&lt;file_name&gt;.json</li>
 * <li>POST /api/Appconf/getStartConfig and /api/Appconf/getStartConfigNew (start_id):
 * start/&lt;start_id&gt;.json, else start/default.json</li>
 * <li>POST /api/Appconf/checkUpdate (version, platform): update.json</li>
 * <li>POST /api/Usercenter/getConfigs: usercenter.json</li>
 * <li>POST /api/Popup/getList (size): the first size entries of the array in popups.json</li>
 * <li>POST /api/Monitor/addApplog (JSON body): the body is kept as a monitor log; monitor.json</li>
 * <li>GET /pages/..., /files/...: that file, with a content type by its extension</li>
 * </ul>
 * Missing data answers 404. Form fields and query parameters are both read.
 */
public class BackendServer {

    private static final Map<String, String> CONTENT_TYPES = Map.of(
            "html", "text/html; charset=utf-8", "js", "application/javascript; charset=utf-8",
            "css", "text/css; charset=utf-8", "json", "application/json; charset=utf-8",
            "png", "image/png", "jpg", "image/jpeg", "gif", "image/gif", "mp4", "video/mp4");

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String> monitorLogs = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private BackendServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * @param port 0 for any free port
     */
    public static BackendServer start(File dataDir, int port) {
        try {
            return new BackendServer(dataDir, port);
        } catch (IOException e) {
            throw new IllegalStateException("后端替身无法在端口 " + port + " 启动", e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Bodies of the posted monitor logs, oldest first. */
    public List<String> getMonitorLogs() {
        return monitorLogs;
    }

    /** Each request as "METHOD path?query body", oldest first. */
    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add((exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                + (query == null ? "" : "?" + query) + " " + body).trim());
        Map<String, String> params = parse(query);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(body));
        }
        byte[] answer;
        String type = CONTENT_TYPES.get("json");
        switch (path) {
            case "/api/Appconf/getConfig":
                answer = read(named("configs", params.get("file_name")));
                break;
            case "/api/Appconf/getStartConfig":
            case "/api/Appconf/getStartConfigNew":
                File start = named("start", params.get("start_id"));
                answer = read(start != null && start.isFile() ? start : new File(dataDir, "start/default.json"));
                break;
            case "/api/Appconf/checkUpdate":
                answer = read(new File(dataDir, "update.json"));
                break;
            case "/api/Usercenter/getConfigs":
                answer = read(new File(dataDir, "usercenter.json"));
                break;
            case "/api/Popup/getList":
                answer = popups(params.get("size"));
                break;
            case "/api/Monitor/addApplog":
                monitorLogs.add(body);
                answer = read(new File(dataDir, "monitor.json"));
                break;
            default:
                File file = staticFile(path);
                answer = read(file);
                if (file != null) {
                    String name = file.getName();
                    type = CONTENT_TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT),
                            "application/octet-stream");
                }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    /**
     * @return dir/&lt;name&gt;.json, or null for a name that is not a plain file name
     */
    private File named(String dir, String name) {
        return name != null && name.matches("[\\w-]+") ? new File(dataDir, dir + "/" + name + ".json") : null;
    }

    /**
     * @return the file under pages/ or files/ that the path names, or null outside them
     */
    private File staticFile(String path) throws IOException {
        File file = new File(dataDir, path).getCanonicalFile();
        String relative = dataDir.toPath().relativize(file.toPath()).toString();
        return relative.startsWith("pages" + File.separator) || relative.startsWith("files" + File.separator) ? file : null;
    }

    private byte[] popups(String size) throws IOException {
        byte[] data = read(new File(dataDir, "popups.json"));
        if (data == null) {
            return null;
        }
        JsonArray all = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonArray();
        int limit = size == null || !size.matches("\\d+") ? all.size() : Math.min(Integer.parseInt(size), all.size());
        JsonArray answer = new JsonArray();
        for (int i = 0; i < limit; i++) {
            answer.add(all.get(i));
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(File file) throws IOException {
        return file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static Map<String, String> parse(String text) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * Runs the stand-in on its own: args dataDir [port], by default stubs/backend-data and 18080.
     */
    public static void main(String[] args) {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/backend-data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        BackendServer server = start(dataDir, port);
        System.out.println("后端替身 http://127.0.0.1:" + server.getPort() + " 数据目录 " + dataDir.getAbsolutePath());
    }
}
