package f.c.a.b.b1;

/** Stand-in under the shrunk name of ExoPlayer's Metadata. */
public class a {

    /** Entry. */
    public interface b {
    }

    private final b[] entries;

    public a(b... entries) {
        this.entries = entries;
    }

    public int c() {
        return entries.length;
    }

    public b b(int index) {
        return entries[index];
    }
}
