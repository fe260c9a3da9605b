/*
 * Stand-in, not the real thing: the exception of the obfuscated Weibo SDK (package b), which
 * cannot be had. Thrown when the Weibo stand-in server refuses a call or cannot be reached.
 */
package b;

public class j extends Exception {
    public j(String message) {
        super(message);
    }
}
