package f.c.a.b.b1.h;

import f.c.a.b.b1.a;

/** Stand-in under the shrunk name of ExoPlayer's IcyHeaders: a type only, the player stand-in sends none. */
public class b implements a.b {

    public String e;
    public String f_3;
}
