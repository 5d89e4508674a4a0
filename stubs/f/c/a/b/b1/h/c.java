package f.c.a.b.b1.h;

import f.c.a.b.b1.a;

/** Stand-in under the shrunk name of ExoPlayer's IcyInfo: the stream title. */
public class c implements a.b {

    public final String d;

    public c(String title) {
        d = title;
    }
}
