/*
 * Stand-in, not the real thing: the client of the obfuscated Weibo SDK (package b), which cannot be
 * had. It has only the members the app calls, and talks HTTP to the Weibo stand-in server named by
 * the Java system property weibo.api.url.
 */
package b;

import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class d {
    private static final String API = System.getProperty("weibo.api.url"); // set by the stand-in server
    private String consumerKey = "";
    private String token = "";

    /** Sets the application's consumer key and secret. */
    public void c(String key, String secret) {
        consumerKey = key;
    }

    /** Signs in with a user name and password; the later calls use the access token returned. */
    public b.a.b_2 d(String user, String password) throws j {
        JSONObject json = call("oauth/access_token", "username", user, "password", password);
        token = json.optString("token");
        return new b.a.b_2(token, json.optString("secret"), json.optLong("uid"));
    }

    /** Sets the access token used by the later calls. */
    public void e(String token, String secret) {
        this.token = token;
    }

    /** The user with this id. */
    public a_2 a(String userId) throws j {
        return new a_2(call("users/show", "uid", userId));
    }

    /** Reposts the status with this id. */
    public void a(String statusId, String text) throws j {
        call("statuses/repost", "id", statusId, "status", text);
    }

    /** Comments on the status with this id. */
    public void b(String statusId, String text) throws j {
        call("comments/create", "id", statusId, "comment", text);
    }

    /** Posts a status with the picture in this file. */
    public void a(String text, File picture) throws j {
        try {
            upload(text, Files.readAllBytes(picture.toPath()));
        } catch (java.io.IOException e) {
            throw new j(e.toString());
        }
    }

    /** Posts a status with this picture. */
    public void a(String text, b.a.d picture) throws j {
        upload(text, picture.getData());
    }

    /** Posts a status of text only. */
    public void b(String text) throws j {
        call("statuses/update", "status", text);
    }

    private void upload(String text, byte[] picture) throws j {
        call("statuses/upload", "status", text, "pic", Base64.encodeToString(picture, Base64.NO_WRAP));
    }

    /** The signed-in user's home timeline. */
    public List<Status> getHomeTimeline(f paging) throws j {
        return statuses("statuses/home_timeline", paging);
    }

    /** The statuses of the user with this screen name, or of the signed-in user for null. */
    public List<Status> getUserTimeline(String screenName, f paging) throws j {
        return statuses("statuses/user_timeline", paging, "screen_name", screenName == null ? "" : screenName);
    }

    /** The statuses whose text holds the keyword. */
    public List<Status> search(String keyword, f paging) throws j {
        return statuses("search", paging, "q", keyword);
    }

    private List<Status> statuses(String path, f paging, String... params) throws j {
        String[] all = new String[params.length + 4];
        System.arraycopy(params, 0, all, 0, params.length);
        all[params.length] = "page";
        all[params.length + 1] = String.valueOf(paging.getPage());
        all[params.length + 2] = "count";
        all[params.length + 3] = String.valueOf(paging.getCount());
        JSONArray array = call(path, all).optJSONArray("statuses");
        List<Status> list = new ArrayList<Status>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new Status(array.optJSONObject(i)));
        }
        return list;
    }

    private JSONObject call(String path, String... params) throws j {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(API + path);
            List<NameValuePair> form = new ArrayList<NameValuePair>();
            form.add(new BasicNameValuePair("source", consumerKey));
            form.add(new BasicNameValuePair("access_token", token));
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.add(new BasicNameValuePair(params[i], params[i + 1]));
            }
            post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            HttpResponse response = client.execute(post);
            JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
            if (response.getStatusLine().getStatusCode() != 200 || json.has("error")) {
                throw new j(json.optString("error", "HTTP " + response.getStatusLine().getStatusCode()));
            }
            return json;
        } catch (j e) {
            throw e;
        } catch (Exception e) {
            throw new j(e.toString());
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
