package f.c.a.b;

/** Stand-in under the shrunk name of ExoPlaybackException. */
public class i0 extends Exception {

    public i0(Throwable cause) {
        super(cause);
    }
}
