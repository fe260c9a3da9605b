/*
 * Stand-in, not the real thing: the access token of the obfuscated Weibo SDK (package b.a):
 * a() user id, b() secret, c() token.
 */
package b.a;

public class b_2 {
    private final String token;
    private final String secret;
    private long userId;

    public b_2(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public b_2(String token, String secret, long userId) {
        this(token, secret);
        this.userId = userId;
    }

    public long a() {
        return userId;
    }

    public String b() {
        return secret;
    }

    public String c() {
        return token;
    }
}
