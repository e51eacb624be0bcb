/*
 * Stand-in for the app's game server (AppUrl: api/...), the offer module's server (offers/api/...),
 * the OfferToro offers API (offertoro/) and the iplocate IP lookup (iplocate/lookup/<ip>).
 * A plain stand-in: answers come from the editable JSON files in stubs/server/data, not from
 * game logic.
 *
 * Routes:
 *   /api/NAME          -> data/NAME.json
 *   /offers/api/NAME   -> data/offers/NAME.json
 *   /offertoro/...     -> data/offertoro.json
 *   /iplocate/lookup/IP -> data/iplocate.json (with param ip = IP)
 *   any other path     -> the file data/www/PATH (images, Lottie JSON, pages)
 * A "${param}" or "${param:default}" inside an answer takes the request's value (query string or
 * form body), so an answer can give back a registered name, an id or a typed code; ${_base} is
 * this server's own address. Images missing under imgs/ are answered with one placeholder.
 * An optional data/NAME.headers.json ({"gold": "150", ...}) adds response headers, Base64 encoded
 * as the app decodes them. Every answer carries "mina" (server seconds) and "cip" (caller's IP).
 * data/NAME[param=value].json, when present, answers instead of NAME.json for requests whose
 * param has that value (a right password, a valid gift code).
 * A missing file answers 404.
 *
 * Run from the repository root: java stubs/server/java/stub/server/AppServer.java PORT [DATA_DIR]
 * It prints the system properties (app.domain, offers.domain, ...) that point the app at it.
 */
package stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain HTTP/1.1 server on a ServerSocket (one thread per connection, closed after each
 * answer): the app matches header names such as "mina" case-sensitively, and the JDK's own
 * HttpServer capitalises them.
 */
public class AppServer {

    private static final Pattern PARAM = Pattern.compile("\\$\\{(\\w+)(?::([^}]*))?}");
    private static final Pattern HEADER = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^\",}]*)\"?");
    private static final Charset CP1252 = Charset.forName("windows-1252");
    private static AppServer forTests;

    private final ServerSocket socket;
    private final File data;
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();

    public AppServer(int port, File data) throws IOException {
        this.data = data;
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread t = new Thread(() -> serve(s), "stub-app-server");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException ignored) {
                }
            }
        }, "stub-app-server-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        AppServer s = new AppServer(port, data);
        System.out.println("App server stand-in on " + s.base() + " serving " + data.getAbsolutePath());
        s.properties().forEach((k, v) -> System.out.println("-D" + k + "=" + v));
        Thread.currentThread().join();
    }

    /**
     * Starts one server for the test JVM (port from -Dstub.port, else a free one) and points the
     * app's URL settings at it. The build sets those settings for the stub.port at JVM start;
     * elsewhere call this before anything loads AppUrl or ManraOfferTypes.
     */
    public static synchronized AppServer startForTests() {
        if (forTests == null) {
            File data = new File(System.getProperty("stub.data", "stubs/server/data"));
            try {
                forTests = new AppServer(Integer.getInteger("stub.port", 0), data);
            } catch (IOException e) {
                // the port is taken (another class loader's copy of this server): use a free one
                try {
                    forTests = new AppServer(0, data);
                } catch (IOException e2) {
                    throw new IllegalStateException(e2);
                }
            }
            forTests.properties().forEach(System::setProperty);
        }
        return forTests;
    }

    /** The system properties that point the app at this server. */
    public Map<String, String> properties() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("app.domain", base());
        p.put("offers.domain", base() + "/offers");
        p.put("offertoro.api", base() + "/offertoro/");
        p.put("iplocate.api", base() + "/iplocate/lookup/");
        return p;
    }

    public String base() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** Requests received on a path such as "api/getBacks". */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** Params (query and form) of the last request on a path; "_query" holds its raw query. */
    public Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    /**
     * Answers a path with this status and body instead of its data file, until reset(); headers
     * are plain name, value pairs (e.g. "auth", "-1"), sent Base64 encoded.
     */
    public void answer(String path, int status, String body, String... headers) {
        String[] a = new String[headers.length + 2];
        a[0] = String.valueOf(status);
        a[1] = body;
        System.arraycopy(headers, 0, a, 2, headers.length);
        answers.put(path, a);
    }

    public void reset() {
        answers.clear();
        hits.clear();
        lastParams.clear();
    }

    private void serve(Socket s) {
        try (Socket client = s) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> reqHeaders = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) reqHeaders.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(reqHeaders.getOrDefault("content-length", "0")));
            String target = line[1];
            int q = target.indexOf('?');
            String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), StandardCharsets.UTF_8).replaceFirst("^/+", "");
            Map<String, String> params = new HashMap<>();
            params.put("_base", "http://" + reqHeaders.getOrDefault("host", "127.0.0.1:" + socket.getLocalPort()));
            params.put("_query", q < 0 ? "" : target.substring(q + 1));
            parse(q < 0 ? null : target.substring(q + 1), params);
            if (reqHeaders.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("mina", encode(String.valueOf(System.currentTimeMillis() / 1000)));
            headers.put("cip", encode(client.getInetAddress().getHostAddress()));
            answer(path, params, headers, client.getOutputStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void answer(String path, Map<String, String> params, Map<String, String> headers, OutputStream out) throws IOException {
        String name = path;
        File file;
        if (path.startsWith("api/")) {
            name = path.substring(4);
            file = new File(data, name + ".json");
        } else if (path.startsWith("offers/api/")) {
            name = "offers/" + path.substring(11);
            file = new File(data, name + ".json");
        } else if (path.startsWith("offertoro")) {
            name = "offertoro";
            file = new File(data, "offertoro.json");
        } else if (path.startsWith("iplocate/lookup/")) {
            params.put("ip", path.substring(16));
            name = "iplocate";
            file = new File(data, "iplocate.json");
        } else {
            file = new File(data, "www/" + path);
            if (path.startsWith("imgs/") && !file.isFile()) file = new File(data, "www/imgs/placeholder.png");
        }
        file = variant(file, params);
        hits.merge(path, 1, Integer::sum);
        lastParams.put(path, params);
        File headerFile = new File(data, name + ".headers.json");
        if (headerFile.isFile()) {
            Matcher m = HEADER.matcher(fill(read(headerFile), params));
            while (m.find()) headers.put(m.group(1), encode(m.group(2)));
        }
        String[] fixed = answers.get(path);
        if (fixed != null) {
            for (int i = 2; i + 1 < fixed.length; i += 2) headers.put(fixed[i], encode(fixed[i + 1]));
            send(out, Integer.parseInt(fixed[0]), "application/json; charset=utf-8", headers, fixed[1].getBytes(StandardCharsets.UTF_8));
        } else if (!file.isFile()) {
            send(out, 404, "application/json", headers, "{\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        } else if (file.getName().endsWith(".json")) {
            send(out, 200, "application/json; charset=utf-8", headers, fill(read(file), params).getBytes(StandardCharsets.UTF_8));
        } else {
            send(out, 200, Files.probeContentType(file.toPath()), headers, Files.readAllBytes(file.toPath()));
        }
    }

    /** NAME[param=value].json answers instead of NAME.json when the request has that value. */
    private static File variant(File file, Map<String, String> params) {
        String base = file.getName().replaceFirst("\\.json$", "[");
        File[] all = file.getParentFile() == null ? null : file.getParentFile().listFiles();
        for (File f : all == null ? new File[0] : all) {
            String n = f.getName();
            if (n.startsWith(base) && n.endsWith("].json")) {
                String[] kv = n.substring(base.length(), n.length() - 6).split("=", 2);
                if (kv.length == 2 && kv[1].equals(params.get(kv[0]))) return f;
            }
        }
        return file;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Replaces ${param} / ${param:default} with the request's value, escaped for a JSON string. */
    static String fill(String text, Map<String, String> params) {
        Matcher m = PARAM.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String v = params.get(m.group(1));
            if (v == null) v = m.group(2) == null ? "" : m.group(2);
            v = v.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
            m.appendReplacement(out, Matcher.quoteReplacement(v));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Base64 of CP1252 text, as the app's header control decodes it. */
    static String encode(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes(CP1252));
    }

    private static void parse(String query, Map<String, String> p) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void send(OutputStream out, int status, String type, Map<String, String> headers, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status < 300 ? " OK" : " Error") + "\r\n");
        if (type != null) head.append("Content-Type: ").append(type).append("\r\n");
        head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n");
        headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
