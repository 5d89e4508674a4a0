package f.c.a.b;

/** Stand-in under the shrunk name of ExoPlayer's DefaultLoadControl: the player stand-in reads as the data comes. */
public class r {

    public static class a {
        public a b(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
            return this;
        }

        public r a() {
            return new r();
        }
    }
}
