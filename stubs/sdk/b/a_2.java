/*
 * Stand-in, not the real thing: a user of the obfuscated Weibo SDK (package b): a() screen name,
 * b() location, c() avatar URL, d() followers, e() friends.
 */
package b;

import org.json.JSONObject;

public class a_2 {
    private final JSONObject json;

    a_2(JSONObject json) {
        this.json = json;
    }

    public String a() {
        return json.optString("name");
    }

    public String b() {
        return json.optString("location");
    }

    public String c() {
        return json.optString("avatar");
    }

    public int d() {
        return json.optInt("followers");
    }

    public int e() {
        return json.optInt("friends");
    }
}
