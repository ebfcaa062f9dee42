package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's statistics and upgrade server (nfc.vendor.example and service.example,
 * which stubs/hosts points at 127.0.0.1). It keeps every form posted to nfcStat/*.action, answers
 * the upgrade check from the version it is offered, and serves that version's file.
 */
public class NfcServer {
    public static final String DOWNLOAD_PATH = "/nfc/download/kuaipai_nfc.apk";
    private static NfcServer running;

    private final List<String[]> posts = Collections.synchronizedList(new ArrayList<String[]>());
    private volatile int versionCode = 1;
    private volatile boolean force;
    private volatile String notification = "";
    private volatile byte[] file;

    /** The one server of this JVM, started on 127.0.0.1:80 at the first call. */
    public static synchronized NfcServer get() throws IOException {
        if (running == null) {
            running = new NfcServer();
        }
        return running;
    }

    private NfcServer() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The newest version, whether it is forced, its notification text and its file (null: none to serve). */
    public void offer(int versionCode, boolean force, String notification, byte[] file) {
        this.versionCode = versionCode;
        this.force = force;
        this.notification = notification;
        this.file = file;
    }

    /** Forgets the kept forms and offers nothing newer than version 1. */
    public void reset() {
        posts.clear();
        offer(1, false, "", null);
    }

    /** The forms posted to path, oldest first. */
    public List<Map<String, String>> forms(String path) {
        List<Map<String, String>> forms = new ArrayList<Map<String, String>>();
        synchronized (posts) {
            for (String[] post : posts) {
                if (post[0].equals(path)) {
                    forms.add(parse(post[1]));
                }
            }
        }
        return forms;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        byte[] answer = new byte[0];
        int status = 200;
        if (path.startsWith("/nfcStat/") && path.endsWith(".action")) {
            posts.add(new String[] {path, body});
            System.out.println("[server] " + path + " " + parse(body));
        } else if (path.equals("/nfc/Upgrade/Upgrade.jsp")) {
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + DOWNLOAD_PATH;
            answer = ("<versionCode>" + versionCode + "</versionCode><url>" + url + "</url><forceUpgrade>" + force
                    + "</forceUpgrade><notification>" + notification + "</notification>").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals(DOWNLOAD_PATH) && file != null) {
            answer = file;
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
