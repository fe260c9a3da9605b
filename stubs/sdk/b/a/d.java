/*
 * Stand-in, not the real thing: the picture to post of the obfuscated Weibo SDK (package b.a),
 * its bytes in memory.
 */
package b.a;

public class d {
    private final byte[] data;

    public d(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
