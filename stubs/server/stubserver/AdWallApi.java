/*
 * Stand-in, not the real thing: the ad-wall and points server of com.quametra.advertSdk
 * (Constants.SDK_SERVER). It registers devices, lists its own ads page by page (each with an icon
 * and an APK that StubServer serves), makes captchas, takes visit and action reports, and keeps a
 * points balance per user that starts at 0. It never raises a balance by itself: only a test's own
 * call to setBalance does. A spend above the balance, or with a wrong captcha, is refused.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdWallApi implements HttpHandler {
    static final int ADS = 25, PAGE_SIZE = 10;
    private final StubServer stub;
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** "uuid adId action" for each action report, and "uuid flag" for each visit. */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    AdWallApi(StubServer stub) throws IOException {
        this.stub = stub;
        Files.write(stub.file("adicon.png").toPath(), StubServer.png(48, 48, 0x3F51B5));
        for (int i = 1; i <= ADS; i++) {
            byte[] apk = new byte[20_000 + i * 100];
            new Random(i).nextBytes(apk);
            Files.write(stub.file("ad" + i + ".apk").toPath(), apk);
        }
    }

    public void setBalance(String uuid, int points) {
        balances.put(uuid, points);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            JSONObject reply = answer(ex.getRequestURI().getPath(), StubServer.params(ex));
            if (reply == null) {
                StubServer.send(ex, 404, new byte[0]);
            } else {
                StubServer.sendJson(ex, reply);
            }
        } catch (Exception e) {
            StubServer.send(ex, 400, String.valueOf(e).getBytes());
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        String uuid = p.getOrDefault("uuid", "");
        JSONObject reply = new JSONObject();
        if (path.endsWith("visit/collectUuidMsg.do")) {
            uuid = UUID.randomUUID().toString();
            balances.put(uuid, 0);
            reply.put("uuid", uuid);
        } else if (!balances.containsKey(uuid)) {
            reply.put("status", "error").put("msg", "unknown user");
        } else if (path.endsWith("visit/collectVisitMsg.do")) {
            reports.add(uuid + " " + p.get("flag"));
            reply.put("sid", p.get("sid").isEmpty() ? UUID.randomUUID().toString() : p.get("sid"));
        } else if (path.endsWith("score/getUuidScore.do")) {
            reply.put("score", balances.get(uuid));
        } else if (path.endsWith("adWall/getList.do")) {
            int page = Integer.parseInt(p.get("page"));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE + 1; i <= Math.min(ADS, page * PAGE_SIZE); i++) {
                list.put(new JSONObject().put("id", i).put("title", "App " + i).put("desc", "Ad number " + i)
                        .put("iconUrl", stub.base + "/files/adicon.png").put("score", 5 * i)
                        .put("size", stub.file("ad" + i + ".apk").length()).put("apkUrl", stub.base + "/files/ad" + i + ".apk")
                        .put("packageName", "com.example.ad" + i).put("versionCode", 1));
            }
            reply.put("total", ADS).put("pages", (ADS + PAGE_SIZE - 1) / PAGE_SIZE).put("list", list);
        } else if (path.endsWith("adWall/monitor.do")) {
            reports.add(uuid + " " + p.get("adId") + " " + p.get("action"));
            reply.put("status", "ok");
        } else if (path.endsWith("common/getCAPTCHA.do")) {
            int a = random.nextInt(10), b = random.nextInt(10);
            String id = UUID.randomUUID().toString();
            captchas.put(id, "" + (a + b));
            reply.put("id", id).put("code", a + " + " + b + " = ?").put("result", "" + (a + b));
        } else if (path.endsWith("score/uuidConsumeScore.do")) {
            int score = Integer.parseInt(p.get("score"));
            String answer = captchas.remove(p.getOrDefault("captchaId", ""));
            if (answer == null || !answer.equalsIgnoreCase(p.get("answer"))) {
                reply.put("status", "error").put("msg", "captcha");
            } else if (score <= 0 || score > balances.get(uuid)) {
                reply.put("status", "error").put("msg", "balance");
            } else {
                balances.merge(uuid, -score, Integer::sum);
                reply.put("status", "ok").put("score", balances.get(uuid));
            }
        } else {
            return null;
        }
        return reply;
    }
}
