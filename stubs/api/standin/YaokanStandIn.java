/*
 * Stands in for the Yaokan cloud API (RemoteControlApi, https://api.yaokongyun.cn/open/m2.php) on
 * port 443 with the self-signed certificate in stubs/api/yaokan.p12 (password "standin"). "c=d"
 * answers the remote "r" from stubs/api/yaokan_remotes.json as a list ([] for an unknown one),
 * or code 10004 while the device ("did" header) is not registered; "c=r" registers it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class YaokanStandIn {
    private static final Set<String> registered = ConcurrentHashMap.newKeySet();

    /** Starts the server on port 443 once per JVM, as ApiStandIn.start does. */
    public static synchronized void start(File stubs) throws IOException {
        if (System.getProperty("standin.yaokan") != null) {
            return;
        }
        System.setProperty("standin.yaokan", "started");
        final JsonObject remotes = Remotes.load(new File(stubs, "api/yaokan_remotes.json"));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context(new File(stubs, "api/yaokan.p12"))));
        server.createContext("/open/m2.php", ex -> {
            Map<String, String> f = ApiStandIn.form(ex);
            String did = String.valueOf(ex.getRequestHeaders().getFirst("did"));
            if ("r".equals(f.get("c"))) {
                registered.add(did);
                ApiStandIn.reply(ex, "{\"ret_code\":1}");
            } else if (!registered.contains(did)) {
                ApiStandIn.reply(ex, "{\"code\":10004,\"error\":\"device not registered\"}");
            } else {
                JsonArray list = new JsonArray();
                JsonObject remote = f.get("r") == null ? null : Remotes.wire(remotes, f.get("r"));
                if (remote != null) {
                    list.add(remote);
                }
                ApiStandIn.reply(ex, list.toString());
            }
        });
        server.start();
    }

    private static SSLContext context(File keystore) throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            char[] password = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
