/*
 * Stand-in, not the real thing: the picture server that cache/ServerApi posts to (form fields data
 * and verify, answered with {"results":[{"r":...}]}). It checks verify, registers and logs in,
 * answers the update check from its own state, and lists and pages its own wallpaper categories
 * (5), picture sets and cartoons (13, 89), cartoon sub-albums (3) and pictures (14, 16). It makes
 * its pictures itself, one solid colour each, and serves them under /pictures/.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PictureServer implements HttpHandler {
    static final String WALLPAPER = "4d134da209324e4bcfc20e25", CARTOON = "4d134da209324e4bd0c20e25";
    static final String SALT = "YOUR_VERIFY_SALT";
    static final int CATEGORIES = 18, SETS = 25, CARTOONS = 60, ALBUMS = 25, PICTURES = 30;
    private final StubServer stub;
    private final AtomicInteger users = new AtomicInteger();
    /** Registered users, uid to the register arguments. */
    public final Map<String, JSONObject> registered = new ConcurrentHashMap<>();
    /** The version the update check offers; the app installs version 1. */
    public volatile int latestVersion = 1;
    /** How many wallpaper categories the server lists. */
    public volatile int categories = CATEGORIES;

    PictureServer(StubServer stub) {
        this.stub = stub;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/pictures/")) {
            String uri = ex.getRequestURI().toString(); // a picture's name follows its '=', a preview's its last '/'
            String name = uri.substring(Math.max(uri.lastIndexOf('='), uri.lastIndexOf('/')) + 1);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            try {
                Thread.sleep(stub.delayMillis); // a picture can take its time too
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            StubServer.send(ex, 200, StubServer.png(120, 90, colour(name)));
            return;
        }
        try {
            Map<String, String> form = StubServer.params(ex);
            JSONObject result;
            if (!md5(form.get("data") + SALT).toUpperCase().equals(form.get("verify"))) {
                result = new JSONObject().put("error", "verify");
            } else {
                JSONObject request = new JSONObject(new String(Base64.getDecoder().decode(form.get("data")), StandardCharsets.UTF_8));
                JSONObject action = request.getJSONArray("actions").getJSONObject(0);
                result = answer(action.getString("m") + "/" + action.getString("a"), action.optJSONObject("args"));
            }
            StubServer.sendJson(ex, new JSONObject().put("results", new JSONArray().put(result)));
        } catch (Exception e) {
            StubServer.send(ex, 400, String.valueOf(e).getBytes());
        }
    }

    private JSONObject answer(String action, JSONObject args) throws Exception {
        if (args == null) {
            args = new JSONObject();
        }
        int page = Integer.parseInt(args.optString("page", "1")), num = Integer.parseInt(args.optString("num", "21"));
        switch (action) {
        case "user/register":
            String uid = String.valueOf(1000 + users.incrementAndGet());
            registered.put(uid, args);
            return r(new JSONObject().put("uid", uid));
        case "user/login":
            return registered.containsKey(args.optString("uid")) ? r(new JSONObject()) : error("unknown uid");
        case "config/chk_android_pic_update":
            return r(new JSONArray().put(new JSONObject().put("url", stub.base + "/files/showimage.apk").put("ver", "" + latestVersion)));
        case "pic/getcategoryquery":
            if (!WALLPAPER.equals(args.optString("parentId"))) {
                return error("no such parent");
            }
            return page(categories, page, num, i -> new JSONObject().put("hasChild", true).put("_id", "c" + i)
                    .put("name", "Category " + i).put("productCount", SETS).put("remark", i % 3 == 1 ? "HOT" : i % 3 == 2 ? "VIP" : ""));
        case "pic/getlist":
            if (CARTOON.equals(args.optString("parentId"))) {
                return page(CARTOONS, page, num, i -> set("k" + i, "Cartoon " + i, i % 2 == 0 ? "Y" : "N"));
            }
            String category = args.optString("cId");
            if (!category.matches("c\\d+") || Integer.parseInt(category.substring(1)) > CATEGORIES) {
                return error("no such category");
            }
            return page(SETS, page, num, i -> set(category + "s" + i, "Set " + category + "-" + i, "N"));
        case "pic/getimageList":
            return page(3, 1, 3, i -> set("hot" + i, "Hot " + i, "N"));
        case "pic/getsubList":
            String cartoon = args.optString("pId");
            return page(Integer.parseInt(cartoon.substring(1)) <= CARTOONS ? ALBUMS : 0, page, num, i -> new JSONObject().put("_id", cartoon + "a" + i).put("productId", cartoon)
                    .put("name", "Album " + cartoon + "-" + i).put("previewMap", cartoon + "a" + i + ".png"));
        case "pic/getfileList":
        case "pic/getsubFile":
            String owner = args.optString("pId") + (action.endsWith("getsubFile") ? args.optString("subId") : "");
            return page(PICTURES, page, num, i -> new JSONObject().put("path", stub.base + "/pictures/get?name=" + owner + "p" + i + ".png")
                    .put("name", owner + "p" + i + ".png").put("displayName", "Picture " + i));
        default:
            return error("unknown action " + action);
        }
    }

    private static JSONObject set(String id, String name, String multiLeveled) throws Exception {
        return new JSONObject().put("_id", id).put("multiLeveled", multiLeveled).put("name", name).put("previewMap", id + ".png");
    }

    interface Item {
        JSONObject make(int index) throws Exception;
    }

    private JSONObject page(int total, int page, int num, Item item) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * num + 1; i <= Math.min(total, page * num); i++) {
            data.put(item.make(i));
        }
        return r(new JSONObject().put("resFileUrl", stub.base + "/pictures/").put("data", data));
    }

    private static JSONObject r(Object value) throws Exception {
        return new JSONObject().put("r", value);
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("error", message);
    }

    static int colour(String name) {
        return name.hashCode() * 0x9E3779B1 & 0xFFFFFF;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
