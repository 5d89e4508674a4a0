package f.c.a.b.c1;

import java.io.IOException;
import java.net.URLConnection;

/** Stand-in under the shrunk name of ExoPlayer's MediaSource. */
public interface q {

    URLConnection open() throws IOException;
}
