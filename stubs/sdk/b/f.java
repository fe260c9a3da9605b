/*
 * Stand-in, not the real thing: the paging argument of the obfuscated Weibo SDK (package b).
 */
package b;

public class f {
    private final int page;
    private final int count;

    public f(int page, int count) {
        this.page = page;
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }
}
