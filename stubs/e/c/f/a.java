package e.c.f;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/** Stand-in under the shrunk name of androidx ContextCompat: hands on to the served library. */
public class a {

    public static void i(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
