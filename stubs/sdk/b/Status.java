/*
 * Stand-in, not the real thing: a status as the Weibo stand-in server returns it (package b of the
 * obfuscated Weibo SDK).
 */
package b;

import org.json.JSONObject;

public class Status {
    private final JSONObject json;

    Status(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getText() {
        return json.optString("text");
    }

    public String getUserName() {
        return json.optString("user");
    }

    public String getThumbnailPic() {
        return json.optString("thumbnail_pic");
    }

    public String getOriginalPic() {
        return json.optString("original_pic");
    }

    public String getSource() {
        return json.optString("source");
    }
}
