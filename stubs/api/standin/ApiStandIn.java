/*
 * Stands in for the maker's HTTP API (ApiUrls, http://server.example/appweb/) on port 80: SMS codes
 * (written to the log, no SMS is sent), login and token refresh, and IR code tables from
 * stubs/api/remotes.json. The stand-in's home has one owner, so an account's current token is the
 * home gateway's valid token in stubs/tokens.properties, or the file -Dgateway.tokens names (the file
 * the relay stand-in reads): a
 * login or refresh moves each "<SERIAL>" token to "<SERIAL>.expired" and issues a new one.
 * main starts this and YaokanStandIn; args[0] is the stubs folder (default "stubs").
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;

public class ApiStandIn {
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        File stubs = new File(args.length > 0 ? args[0] : "stubs");
        start(stubs);
        YaokanStandIn.start(stubs);
    }

    /**
     * Starts the server on port 80 once per JVM: Robolectric may load this class in more than one
     * class loader, so the flag and the SMS codes live in system properties.
     */
    public static synchronized void start(final File stubs) throws IOException {
        if (System.getProperty("standin.api") != null) {
            return;
        }
        System.setProperty("standin.api", "started");
        final File tokens = new File(System.getProperty("gateway.tokens", new File(stubs, "tokens.properties").getPath()));
        final JsonObject remotes = Remotes.load(new File(stubs, "api/remotes.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/appweb/GetSMSVerification", ex -> {
            String phone = form(ex).get("phonenum");
            if (phone == null || phone.isEmpty()) {
                reply(ex, refused("10001", "手机号为空"));
                return;
            }
            String code = String.format("%06d", random.nextInt(1000000));
            System.setProperty("standin.sms." + phone, code);
            System.out.println("[api] SMS code for " + phone + ": " + code);
            reply(ex, "{\"flag\":\"true\"}");
        });
        server.createContext("/appweb/Login", ex -> {
            Map<String, String> f = form(ex);
            String account = f.get("account");
            String token = f.get("token");
            synchronized (ApiStandIn.class) {
                Properties p = read(tokens);
                boolean ok;
                String refusal;
                if ("1".equals(f.get("type"))) {
                    ok = token != null && token.equals(lastCode(account));
                    refusal = refused("10002", "验证码错误");
                } else {
                    ok = valid(p, token);
                    refusal = refused("10003", "登录过期，请重新登录");
                }
                if (!ok) {
                    reply(ex, refusal);
                    return;
                }
                String newToken = UUID.randomUUID().toString().replace("-", "");
                for (String serial : p.stringPropertyNames()) {
                    if (!serial.contains(".")) {
                        p.setProperty(serial + ".expired", p.getProperty(serial));
                        p.setProperty(serial, newToken);
                    }
                }
                write(tokens, p);
                JsonObject data = new JsonObject();
                data.addProperty("account", account);
                data.addProperty("token", newToken);
                JsonObject r = new JsonObject();
                r.addProperty("flag", "true");
                r.add("data", data);
                reply(ex, r.toString());
            }
        });
        server.createContext("/appweb/GetInfraredData", ex -> {
            String rid = form(ex).get("Rid");
            JsonObject remote = rid == null ? null : Remotes.wire(remotes, rid);
            if (remote == null) {
                reply(ex, refused("10004", "没有该遥控器"));
                return;
            }
            JsonObject r = new JsonObject();
            r.addProperty("flag", "true");
            r.add("data", remote);
            reply(ex, r.toString());
        });
        server.start();
    }

    /** The last SMS code issued for phone, as the log shows it. */
    public static String lastCode(String phone) {
        return System.getProperty("standin.sms." + phone);
    }

    /** Whether token is some gateway serial's valid token. */
    private static boolean valid(Properties p, String token) {
        for (String key : p.stringPropertyNames()) {
            if (!key.contains(".") && p.getProperty(key).equals(token)) {
                return true;
            }
        }
        return false;
    }

    private static String refused(String code, String text) {
        JsonObject r = new JsonObject();
        r.addProperty("flag", "false");
        r.addProperty("errorCode", code);
        r.addProperty("errorString", text);
        return r.toString();
    }

    /** Query and form-body parameters together. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), m);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), m);
        return m;
    }

    private static void parse(String s, Map<String, String> m) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static Properties read(File f) throws IOException {
        Properties p = new Properties();
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            }
        }
        return p;
    }

    /** Keeps the file's comment lines and writes the entries sorted, so reruns change only tokens. */
    private static void write(File f, Properties p) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (f.exists()) {
            for (String line : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith("#")) {
                    sb.append(line).append('\n');
                }
            }
        }
        for (String key : new TreeSet<>(p.stringPropertyNames())) {
            sb.append(key).append('=').append(p.getProperty(key)).append('\n');
        }
        File tmp = new File(f.getPath() + ".tmp");
        Files.write(tmp.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
