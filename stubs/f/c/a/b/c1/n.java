package f.c.a.b.c1;

import android.net.Uri;

import f.c.a.b.f1.r;

import java.io.IOException;
import java.net.URLConnection;

/** Stand-in under the shrunk name of ExoPlayer's ProgressiveMediaSource: a URI and its data source factory. */
public class n implements q {

    private final r dataSourceFactory;
    private final Uri uri;

    private n(r dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public URLConnection open() throws IOException {
        return dataSourceFactory.open(uri);
    }

    /** Factory. */
    public static class b {
        private final r dataSourceFactory;

        public b(r dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public n a(Uri uri) {
            return new n(dataSourceFactory, uri);
        }
    }
}
