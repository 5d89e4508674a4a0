package f.c.a.b.f1;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/** Stand-in under the shrunk name of ExoPlayer's DefaultDataSourceFactory: opens a URI with its User-Agent. */
public class r {

    private final String userAgent;

    public r(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    public URLConnection open(Uri uri) throws IOException {
        URLConnection connection = new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Icy-MetaData", "1");
        return connection;
    }
}
