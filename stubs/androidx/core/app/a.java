package androidx.core.app;

import android.app.Activity;

/** Stand-in under the shrunk name of androidx ActivityCompat: hands on to the served library. */
public class a {

    public static void k(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
