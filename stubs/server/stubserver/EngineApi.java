/*
 * Stand-in, not the real thing: the download engine's API server (user.init_device, p2sp.get_urls,
 * p2sp.update), answering from what it is sent and keeping what it was told.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EngineApi implements HttpHandler {
    private final StubServer stub;
    /** Device identifier to the did given at registration. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** URL to the MD5 reported by p2sp.update. */
    public final Map<String, String> md5Reports = new ConcurrentHashMap<>();

    EngineApi(StubServer stub) {
        this.stub = stub;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = StubServer.params(ex);
            JSONObject args = new JSONObject(p.get("args"));
            JSONObject reply = new JSONObject().put("status", "ok");
            String method = p.get("method");
            if ("user.init_device".equals(method)) {
                String device = new JSONObject(p.get("share_args")).optString("device_identifier");
                String did = devices.computeIfAbsent(device, d -> "did" + (devices.size() + 1));
                reply.put("data", new JSONObject().put("did", did).put("session_key", UUID.randomUUID().toString()));
            } else if ("p2sp.get_urls".equals(method)) {
                // A file asked for at /origin/NAME that this server holds is served faster at /files/NAME.
                String url = args.getString("url");
                String name = url.substring(url.lastIndexOf('/') + 1);
                String fast = url.startsWith(stub.base + "/origin/") && stub.file(name).isFile() ? stub.base + "/files/" + name : "";
                reply.put("data", new JSONObject().put("qc", new JSONArray().put(fast)).put("other", new JSONArray().put("")));
            } else if ("p2sp.update".equals(method)) {
                md5Reports.put(args.getString("url"), args.getString("md5"));
            } else {
                reply.put("status", "error");
            }
            StubServer.sendJson(ex, reply);
        } catch (Exception e) {
            StubServer.send(ex, 400, String.valueOf(e).getBytes());
        }
    }
}
