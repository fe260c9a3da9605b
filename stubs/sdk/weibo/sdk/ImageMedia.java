/*
 * Stand-in, not the real thing: the Weibo SDK's picture media, the same type as b.a.d.
 */
package weibo.sdk;

public class ImageMedia extends b.a.d {
    public ImageMedia(byte[] data) {
        super(data);
    }
}
