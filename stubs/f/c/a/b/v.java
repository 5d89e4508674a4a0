package f.c.a.b;

import android.content.Context;

import f.c.a.b.e1.d_2;

/** Stand-in under the shrunk name of ExoPlayerFactory. */
public class v {

    /**
     * Arguments are ignored in this stub, unlike ExoPlayerFactory.
     */
    public static t0 f(Context context, d_2 trackSelector, r loadControl) {
        return new t0();
    }
}
