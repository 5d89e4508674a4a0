package f.a.a.v;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Stand-in under the shrunk name of Volley: a new request queue of the served library. When the
 * radio.server system property is set, https://host is rewritten to it, so requests reach the
 * radio server stand-in on this machine.
 */
public class m {

    private final RequestQueue queue;

    private m(RequestQueue queue) {
        this.queue = queue;
    }

    public static m a(Context context) {
        return new m(Volley.newRequestQueue(context, new HurlStack(url -> {
            String server = System.getProperty("radio.server");
            return server == null ? url : url.replaceFirst("^https://[^/]+", server);
        })));
    }

    public void a(l request) {
        queue.add(request);
    }
}
