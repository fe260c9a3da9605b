/*
 * Stand-in, not the real thing: the Weibo server behind the SDK stand-in in stubs/sdk/b. It keeps
 * users, statuses with pictures, uploads, reposts and comments, pages and searches statuses (by
 * user and by keyword) and serves their pictures. Its sign-in is a plain check of a user name and
 * password against its own data.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboApi implements HttpHandler {
    public static final String USER = "tester", PASSWORD = "secret123";
    static final String[] TOPICS = { "幽默", "搞笑", "星座", "创意", "情感", "新闻", "热门话题", "摄影", "娱乐", "天天开心",
            "生活", "电影", "爱宠", "国际", "旅游", "美食", "时尚", "设计", "科技", "汽车" };
    private final StubServer stub;
    private final AtomicLong ids = new AtomicLong(3000);
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Newest first. */
    public final List<JSONObject> statuses = new CopyOnWriteArrayList<>();
    /** "uid statusId text" for each repost and comment. */
    public final List<String> reposts = new CopyOnWriteArrayList<>(), comments = new CopyOnWriteArrayList<>();

    WeiboApi(StubServer stub) {
        this.stub = stub;
        user("1", USER, PASSWORD, "测试用户");
        user("2", "account@mail.example", "YOUR_PASSWORD", "千尺图片");
        user("3", "photos", UUID.randomUUID().toString(), "美女图片");
        user("4", "walls", UUID.randomUUID().toString(), "高清壁纸");
        user("5", "daily", UUID.randomUUID().toString(), "每日美图");
        for (String topic : TOPICS) {
            for (int i = 1; i <= (topic.equals("幽默") ? 100 : 3); i++) {
                post("2", topic + " 第" + i + "张", true);
            }
            post("2", topic + " 只有文字", false);
        }
        for (String owner : new String[] { "3", "4", "5", "1" }) {
            for (int i = 1; i <= 3; i++) {
                post(owner, users.get(owner).optString("name") + " " + i, true);
            }
        }
    }

    private void user(String uid, String login, String password, String name) {
        users.put(uid, StubServer.json("id", uid, "login", login, "password", password, "name", name,
                "location", "北京", "followers", 10 * uid.length() + 7, "friends", 3,
                "avatar", stub.base + "/weibo/pic/avatar" + uid + ".png"));
    }

    private JSONObject post(String uid, String text, boolean picture) {
        String id = String.valueOf(ids.incrementAndGet());
        String pic = picture ? stub.base + "/weibo/pic/" + id + ".png" : "";
        // Each status stores "user" as the poster's display name only, where the Weibo API nests a
        // full user object in every status; user_timeline's screen_name filter compares against
        // this name string.
        JSONObject status = StubServer.json("id", id, "uid", uid, "text", text,
                "user", users.get(uid).optString("name"), "thumbnail_pic", picture ? pic + "?thumb" : "",
                "original_pic", pic, "source", "千尺图片");
        statuses.add(0, status);
        return status;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/weibo/".length());
        if (path.startsWith("pic/")) {
            String name = path.substring(4);
            byte[] upload = uploads.get(name);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            StubServer.send(ex, 200, upload != null ? upload : StubServer.png(160, 120, PictureServer.colour(name)));
            return;
        }
        try {
            JSONObject reply = answer(path, StubServer.params(ex));
            StubServer.sendJson(ex, reply);
        } catch (Exception e) {
            ex.getResponseHeaders().set("Content-Type", "application/json");
            StubServer.send(ex, 400, StubServer.json("error", String.valueOf(e.getMessage())).toString().getBytes("UTF-8"));
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        if (path.equals("oauth/access_token")) {
            for (JSONObject user : users.values()) {
                if (user.getString("login").equals(p.get("username")) && user.getString("password").equals(p.get("password"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, user.getString("id"));
                    return new JSONObject().put("token", token).put("secret", "s" + token.hashCode()).put("uid", Long.parseLong(user.getString("id")));
                }
            }
            throw new Exception("invalid user or password");
        }
        String me = tokens.get(p.getOrDefault("access_token", ""));
        if (me == null) {
            throw new Exception("invalid token");
        }
        int page = Integer.parseInt(p.getOrDefault("page", "1")), count = Integer.parseInt(p.getOrDefault("count", "20"));
        switch (path) {
        case "users/show":
            JSONObject user = users.get(p.get("uid"));
            if (user == null) {
                throw new Exception("no such user");
            }
            return new JSONObject(user.toString()).put("password", "");
        case "statuses/repost":
            reposts.add(me + " " + find(p.get("id")).getString("id") + " " + p.get("status"));
            return post(me, p.get("status"), false);
        case "comments/create":
            if (p.getOrDefault("comment", "").isEmpty()) {
                throw new Exception("empty comment");
            }
            comments.add(me + " " + find(p.get("id")).getString("id") + " " + p.get("comment"));
            return new JSONObject().put("ok", true);
        case "statuses/upload":
            JSONObject status = post(me, p.get("status"), true);
            uploads.put(status.getString("id") + ".png", Base64.getDecoder().decode(p.get("pic")));
            return status;
        case "statuses/update":
            return post(me, p.get("status"), false);
        case "statuses/home_timeline":
            return page(statuses, page, count);
        case "statuses/user_timeline":
            String name = p.getOrDefault("screen_name", "");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject s : statuses) {
                if (name.isEmpty() ? s.getString("uid").equals(me) : s.getString("user").equals(name)) {
                    mine.add(s);
                }
            }
            return page(mine, page, count);
        case "search":
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject s : statuses) {
                if (s.getString("text").contains(p.getOrDefault("q", ""))) {
                    found.add(s);
                }
            }
            return page(found, page, count);
        default:
            throw new Exception("unknown call " + path);
        }
    }

    private JSONObject find(String id) throws Exception {
        for (JSONObject s : statuses) {
            if (s.getString("id").equals(id)) {
                return s;
            }
        }
        throw new Exception("no such status");
    }

    private static JSONObject page(List<JSONObject> list, int page, int count) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(list.size(), page * count); i++) {
            array.put(list.get(i));
        }
        return new JSONObject().put("statuses", array);
    }
}
