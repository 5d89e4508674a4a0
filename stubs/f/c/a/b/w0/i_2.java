package f.c.a.b.w0;

/** Stand-in under the shrunk name of ExoPlayer's AudioAttributes: there is no audio output to give them to. */
public class i_2 {

    public static class b {
        /**
         * Ignored here, unlike AudioAttributes.Builder, which records the value.
         */
        public b c(int usage) {
            return this;
        }

        public b b(int contentType) {
            return this;
        }

        public i_2 a() {
            return new i_2();
        }
    }
}
